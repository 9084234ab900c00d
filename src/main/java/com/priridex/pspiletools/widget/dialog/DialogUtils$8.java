package com.priridex.pspiletools.widget.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.priridex.common.util.RegexUtils;
import com.priridex.common.widget.dialog.BaseDialog;
import com.priridex.common.widget.dialog.DialogViewHolder;
import com.priridex.common.widget.dialog.ViewConvertListener;
import com.priridex.pspiletools.R;

/**
 * Builds the multi-line regex input; it has no fixed tip, so tv_tip only ever shows regexTip.
 */
final class DialogUtils$8 extends ViewConvertListener{
  String title;
  String cancelLabel;
  String confirmLabel;
  DialogUtils.ResultCallback callback;
  String defaultValue;
  String regex;
  String regexTip;

  @Override
  protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
    final EditText text = (EditText) holder.getView(R.id.et_content);
    text.setText("" + defaultValue);
    if (!TextUtils.isEmpty(defaultValue)) {
      text.setSelection(defaultValue.length());
    }
    // The live tip reflects the regex while typing; confirm checks it again before accepting.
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
    // Top gravity and 6 to 10 lines make the single input field behave as a multi-line editor.
    text.setGravity(Gravity.TOP);
    text.setMinLines(6);
    text.setMaxLines(10);
    holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    holder.setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Empty text is rejected first, then text failing the regex; only text that passes both
        // reaches the callback.
        if (TextUtils.isEmpty(text.getText().toString())) {
          text.setError("内容不能为空！");
          return;
        }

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
