package com.priridex.pspiletools.widget.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.priridex.common.widget.dialog.BaseDialog;
import com.priridex.common.widget.dialog.DialogViewHolder;
import com.priridex.common.widget.dialog.ViewConvertListener;
import com.priridex.pspiletools.R;

/**
 * Builds the plain input dialog with a prefilled default and the cursor placed at its end.
 */
final class DialogUtils$2 extends ViewConvertListener{
  String title;
  String cancelLabel;
  String confirmLabel;
  DialogUtils.ResultCallback callback;
  String defaultValue;

  @Override  protected void convertView(final DialogViewHolder holder, final BaseDialog dialog) {
    final EditText text = (EditText) holder.getView(R.id.et_content);
    // Concatenation turns a null default into "null" instead of an empty field.
    text.setText("" + defaultValue);
    if (!TextUtils.isEmpty(defaultValue)) {
      text.setSelection(defaultValue.length());
    }
    holder.setText(R.id.tv_title, title);
    holder.setText(R.id.tv_cancel, cancelLabel);
    holder.setText(R.id.tv_confirm, confirmLabel);
    holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    holder.setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Empty text keeps the dialog open; otherwise the text goes to the callback and the dialog
        // closes.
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
