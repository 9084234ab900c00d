package com.priridex.pspiletools.widget.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.priridex.common.util.RegexUtils;
import com.priridex.common.widget.dialog.BaseDialog;
import com.priridex.common.widget.dialog.DialogViewHolder;
import com.priridex.common.widget.dialog.ViewConvertListener;
import com.priridex.pspiletools.R;

/**
 * Builds the regex-checked input with a fixed tip that shares the tv_tip view with the regex tip.
 */
final class DialogUtils$4 extends ViewConvertListener{
  String tip;
  String title;
  String cancelLabel;
  String confirmLabel;
  DialogUtils.ResultCallback callback;
  String defaultValue;
  String regex;
  String regexTip;

  @Override  protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
    final EditText text = (EditText) holder.getView(R.id.et_content);
    text.setText("" + defaultValue);
    if (!TextUtils.isEmpty(defaultValue)) {
      text.setSelection(defaultValue.length());
    }
    text.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!RegexUtils.matches(s.toString(), regex)) {
          holder.setVisible(R.id.tv_tip, true);
          holder.setText(R.id.tv_tip, regexTip);
        } else {
          holder.setVisible(R.id.tv_tip, false);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    holder.setText(R.id.tv_title, title);
    holder.setText(R.id.tv_cancel, cancelLabel);
    holder.setText(R.id.tv_confirm, confirmLabel);
    // Set after the watcher is attached, so the fixed tip shows at first and is replaced by
    // regexTip or hidden on the first edit.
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
        // Empty text keeps the dialog open with the generic error before the regex is tested.
        if (TextUtils.isEmpty(text.getText().toString())) {
          text.setError("内容不能为空！");
          return;
        }

        // Non-matching text stays in the dialog with regexTip shown as the field error.
        if (!RegexUtils.matches(text.getText().toString(), regex)) {
          text.setError(regexTip);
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
