package com.priridex.pspiletools.widget.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.priridex.common.widget.dialog.BaseDialog;
import com.priridex.common.widget.dialog.DialogViewHolder;
import com.priridex.common.widget.dialog.ViewConvertListener;
import com.priridex.pspiletools.R;

/**
 * Builds the input dialog with an optional hint and default; a null default leaves the field
 * blank.
 */
final class DialogUtils$19 extends ViewConvertListener{
  String title;
  String cancelLabel;
  String confirmLabel;
  DialogUtils.ResultCallback callback;
  String defaultValue;
  String hint;

  @Override protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
    final EditText text = (EditText) holder.getView(R.id.et_content);
    holder.setText(R.id.tv_title, title);
    holder.setText(R.id.tv_cancel, cancelLabel);
    holder.setText(R.id.tv_confirm, confirmLabel);
    if (!TextUtils.isEmpty(hint)) {
      text.setHint(hint);
    }
    // The default is only set when it is non-empty, so the cursor can safely move to its end.
    if (!TextUtils.isEmpty(defaultValue)) {
      text.setText(defaultValue);
      text.setSelection(defaultValue.length());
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
        // Empty input is rejected in place, and the callback is optional.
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
