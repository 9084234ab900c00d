package com.priridex.pspiletools.widget.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.priridex.common.widget.dialog.BaseDialog;
import com.priridex.common.widget.dialog.DialogViewHolder;
import com.priridex.common.widget.dialog.ViewConvertListener;
import com.priridex.pspiletools.R;

/**
 * Builds the multi-line input with an optional fixed tip; the fields must be set before
 * convertView runs.
 */
final class DialogUtils$10 extends ViewConvertListener{
  String tip;
  String title;
  String cancelLabel;
  String confirmLabel;
  DialogUtils.ResultCallback callback;
  String defaultValue;

  @Override protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
    final EditText text = (EditText) holder.getView(R.id.et_content);
    // A null default shows as the text "null", because it is concatenated to an empty string.
    text.setText("" + defaultValue);
    if (!TextUtils.isEmpty(defaultValue)) {
      text.setSelection(defaultValue.length());
    }
    holder.setText(R.id.tv_title, title);
    holder.setText(R.id.tv_cancel, cancelLabel);
    holder.setText(R.id.tv_confirm, confirmLabel);
    text.setGravity(Gravity.TOP);
    text.setMinLines(6);
    text.setMaxLines(10);
    // With no tip given, the tip view is hidden.
    if (!TextUtils.isEmpty(tip)) {
      holder.setVisible(R.id.tv_tip, true);
      holder.setText(R.id.tv_tip, tip);
    } else {
      holder.setVisible(R.id.tv_tip, false);
    }

    holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    holder.setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Empty input keeps the dialog open with an inline error; the callback never receives "".
        if (TextUtils.isEmpty(text.getText().toString())) {
          text.setError("内容不能为空！");
          return;
        }

        if (callback != null) {
          callback.onResult(text.getText().toString());
        }
        dialog.dismiss();
      }
    });
  }
}
