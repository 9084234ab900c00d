/*
 * Static helpers that build and show modal dialogs on an AppCompatActivity, each one inflating a
 * layout, binding its views in a ViewConvertListener and showing the result through the activity's
 * support fragment manager. The input dialogs hand the entered text to a ResultCallback only after
 * confirm passes an emptiness check and, in some variants, a regex check. The list dialogs hand
 * back the element that was tapped. The rate editor works on deep copies of a Node's SubNode
 * children in a RecyclerView and opens the other input dialogs and time pickers to edit single
 * fields. It writes the copies back to the node only after validateRates accepts the ARRAY rows
 * that filterArrayNodes picks out.
 */
package com.priridex.pspiletools.widget.dialog;

import android.app.TimePickerDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.priridex.common.adapter.list.BaseListAdapter;
import com.priridex.common.adapter.list.ListViewHolder;
import com.priridex.common.adapter.recycler.FooterView;
import com.priridex.common.adapter.recycler.LoadMoreAdapter;
import com.priridex.common.adapter.recycler.MultiTypeAdapter;
import com.priridex.common.function.Encoder;
import com.priridex.common.util.MapUtils;
import com.priridex.common.util.RegexUtils;
import com.priridex.common.util.ScreenUtils;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.widget.button.DropDownButton;
import com.priridex.common.widget.dialog.BaseDialog;
import com.priridex.common.widget.dialog.CommonDialog;
import com.priridex.common.widget.dialog.DialogViewHolder;
import com.priridex.common.widget.dialog.ViewConvertListener;
import com.priridex.common.widget.swipe.SwipeLayout;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.template.DataType;
import com.priridex.pspiletools.bean.template.Node;
import com.priridex.pspiletools.bean.template.SubNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Dialog Utils.
 */
public class DialogUtils {

  /**
   * Receiver for the value a dialog produces. The methods below take it as a raw type, so what
   * arrives depends on the dialog: the entered String for the input dialogs, the tapped element
   * for the list dialogs, and an empty String for the danger and success buttons.
   */
  public interface ResultCallback<T> {
    /**
     * Runs inside the click that completes the dialog, before dismiss is called. Every caller
     * below checks the callback for null first, so passing null just closes the dialog.
     */
    void onResult(T result);
  }

  /**
   * Adds a label source so that a list of any element type can be drawn without relying on
   * toString. showBottomListDialog uses it both to label rows and to report the tapped element.
   */
  public interface LabeledSelectListener<T> extends ResultCallback<T> {
    /**
     * Returns the text drawn in the row for one element.
     */
    String getLabel(T element);
  }

  /**
   * 输入框
   */
  public static void showInputDialog(final AppCompatActivity context, String title, String confirmLabel, String cancelLabel,
      final ResultCallback callback) {
    // A new dialog instance is built on every call. convertView fills the inflated dialog_input
    // layout and wires its two buttons once the view exists, and the dialog then goes on screen
    // through the activity's fragment manager.
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_input)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            // Captured by the confirm listener, so the text is read when confirm is tapped rather
            // than when the dialog is bound.
            final EditText text = (EditText) holder.getView(R.id.et_content);
            holder.setText(R.id.tv_title, title);
            holder.setText(R.id.tv_cancel, cancelLabel);
            holder.setText(R.id.tv_confirm, confirmLabel);
            // Cancel closes the dialog without calling the callback, so the caller hears nothing
            // when the user backs out.
            holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            });

            holder.setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Text of zero length keeps the dialog open and shows an inline error on the
                // field. Text made only of spaces is not empty, so it passes.
                if (TextUtils.isEmpty(text.getText().toString())) {
                  text.setError("内容不能为空！");
                  return;
                }
                // The callback receives the text before the dialog closes, so it can still use the
                // activity while the dialog is showing.
                if (callback != null) {
                  callback.onResult(text.getText().toString());
                }
                dialog.dismiss();
              }
            });
          }
        })
        .setDimAmount(0.3f)
        .setMargin(ScreenUtils.dp2px(context, 10))
        .show(context.getSupportFragmentManager());
  }

  /**
   * 输入框
   */
  public static void showInputDialogWithDefault(final AppCompatActivity context, String title, String confirmLabel, String cancelLabel,
      final ResultCallback callback, final String defaultValue) {
    // Delegates with a null hint, which the full overload treats the same as an empty one.
    showInputDialogWithDefault(context, title, confirmLabel, cancelLabel, callback, defaultValue, null);
  }

  /**
   * 输入框
   */
  public static void showInputDialogWithDefault(final AppCompatActivity context, String title, String confirmLabel, String cancelLabel,
      final ResultCallback callback, final String defaultValue, final String hint) {
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_input)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            final EditText text = (EditText) holder.getView(R.id.et_content);
            holder.setText(R.id.tv_title, title);
            holder.setText(R.id.tv_cancel, cancelLabel);
            holder.setText(R.id.tv_confirm, confirmLabel);
            // The hint and the default are each applied only when they are non-empty, so null or
            // "" leaves the layout's own hint and an empty field.
            if (!TextUtils.isEmpty(hint)) {
              text.setHint(hint);
            }
            if (!TextUtils.isEmpty(defaultValue)) {
              text.setText(defaultValue);
              // Moves the cursor to the end of the prefilled text so that typing appends to it.
              // For a default of "abc", the cursor lands at index 3.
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
                // A default that is left unchanged counts as input, so confirm returns it as is.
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
        })
        .setDimAmount(0.3f)
        .setMargin(ScreenUtils.dp2px(context, 10))
        .show(context.getSupportFragmentManager());
  }

  /**
   * 列表选择框
   */
  public static <T> void showListDialog(final AppCompatActivity context, String title, String cancelLabel,
      final ResultCallback callback, final List<T> items) {
    // Shows the items in a ListView with a cancel button and no confirm button. Tapping a row is
    // itself the choice.
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_list)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            ListView listView = (ListView) holder.getView(R.id.lv_value);
            holder.setText(R.id.tv_title, title);
            holder.setText(R.id.tv_cancel, cancelLabel);
            // A new adapter wraps the caller's list each time the view is converted. Each row's
            // label is the element's toString.
            BaseListAdapter<T> adapter = new BaseListAdapter<T>(context, R.layout.item_node_enum, items) {
              @Override
              protected void bindView(ListViewHolder holder, final T t, int position) {
                holder.setText(R.id.tv_name, t.toString());
                // Each row gets its own listener bound to its element, so the callback receives
                // the element object itself and not its label.
                holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    if (callback != null) {
                      callback.onResult(t);
                    }
                    // Choosing a row both reports the choice and closes the dialog, so at most one
                    // element is delivered per dialog.
                    dialog.dismiss();
                  }
                });
              }
            };
            listView.setAdapter(adapter);
            holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            });
          }
        })
        .setDimAmount(0.3f)
        .setMargin(ScreenUtils.dp2px(context, 10))
        .show(context.getSupportFragmentManager());
  }

  /**
   * 列表选择框
   */
  public static <T> void showListDialogWithHighlight(final AppCompatActivity context, String title, String cancelLabel,
      final ResultCallback callback, final List<T> items, final int errorPosition) {
    // The same list dialog as showListDialog, plus a visible error marker on the row at
    // errorPosition.
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_list)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            ListView listView = (ListView) holder.getView(R.id.lv_value);
            holder.setText(R.id.tv_title, title);
            holder.setText(R.id.tv_cancel, cancelLabel);
            BaseListAdapter<T> adapter = new BaseListAdapter<T>(context, R.layout.item_node_enum, items) {
              @Override
              protected void bindView(ListViewHolder holder, final T t, int position) {
                holder.setText(R.id.tv_name, t.toString());
                // Visibility is set in both branches because ListView reuses row views. Without
                // the else branch, a reused row could keep the marker from the flagged position.
                // An errorPosition outside 0 to size minus 1, such as -1, marks no row.
                if (position == errorPosition) {
                  holder.setVisible(R.id.tv_error, true);
                } else {
                  holder.setVisible(R.id.tv_error, false);
                }
                holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    if (callback != null) {
                      callback.onResult(t);
                    }
                    dialog.dismiss();
                  }
                });
              }
            };
            listView.setAdapter(adapter);
            holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            });
          }
        })
        .setDimAmount(0.3f)
        .setMargin(ScreenUtils.dp2px(context, 10))
        .show(context.getSupportFragmentManager());
  }

  /**
   * int输入框
   */
  public static void showIntegerInputDialogWithRegex(final AppCompatActivity context, String title, String confirmLabel, String cancelLabel,
      final ResultCallback callback, final String defaultValue, final String regex, final String regexTip, final String hint) {
    // Integer entry on the dialog_input_integer layout. The pattern is checked live on every edit
    // and again when confirm is tapped.
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_input_integer)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            final EditText text = (EditText) holder.getView(R.id.et_content);
            // The default is filled in before the TextWatcher is attached, so setting it does not
            // run the live check. tv_tip keeps the layout's state until the first edit.
            text.setText("" + defaultValue);
            if (!TextUtils.isEmpty(hint)) {
              text.setHint(hint);
            }
            if (!TextUtils.isEmpty(defaultValue)) {
              text.setSelection(defaultValue.length());
            }
            // Reacts on every change of the field's text, including deletions. Only onTextChanged
            // does any work.
            text.addTextChangedListener(new TextWatcher() {
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              }

              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows regexTip under the field while the text fails the pattern and hides it
                // once the text matches. Empty text is tested too, so whether clearing the field
                // shows the tip depends on the pattern.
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
            holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            });

            holder.setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Emptiness is checked before the pattern, so an empty field always reports the
                // fixed empty-content message and not regexTip.
                if (TextUtils.isEmpty(text.getText().toString())) {
                  text.setError("内容不能为空！");
                  return;
                }

                // The pattern is checked again here because the live tip only informs the user and
                // does not block the button.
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
        })
        .setDimAmount(0.3f)
        .setMargin(ScreenUtils.dp2px(context, 10))
        .show(context.getSupportFragmentManager());
  }

  /**
   * 浮点输入框
   */
  public static void showFloatInputDialogWithRegex(final AppCompatActivity context, String title, String confirmLabel, String cancelLabel,
      final ResultCallback callback, final String defaultValue, final String regex, final String regexTip, final String hint) {
    // Float entry with the same flow as the integer dialog. The only difference is that it
    // inflates dialog_input_float.
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_input_float)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            final EditText text = (EditText) holder.getView(R.id.et_content);
            text.setText("" + defaultValue);
            if (!TextUtils.isEmpty(hint)) {
              text.setHint(hint);
            }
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
            holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            });

            holder.setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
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
        })
        .setDimAmount(0.3f)
        .setMargin(ScreenUtils.dp2px(context, 10))
        .show(context.getSupportFragmentManager());
  }

  /**
   * 浮点输入框
   */
  public static void showTextInputDialog(final AppCompatActivity context, String title, String confirmLabel, String cancelLabel,
      final ResultCallback callback, final String defaultValue, final String hint) {
    // Free text entry on the dialog_input_float layout, with no pattern and no live tip, only the
    // emptiness check. The rate editor uses it for DOUBLE rows and parses the returned text
    // itself.
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_input_float)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            final EditText text = (EditText) holder.getView(R.id.et_content);
            text.setText("" + defaultValue);
            if (!TextUtils.isEmpty(hint)) {
              text.setHint(hint);
            }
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
                // Empty is the only rejected input here. Any other text, numeric or not, reaches
                // the callback.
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
        })
        .setDimAmount(0.3f)
        .setMargin(ScreenUtils.dp2px(context, 10))
        .show(context.getSupportFragmentManager());
  }

  /**
   * int输入框
   */
  public static void showIntegerInputDialogWithTip(final AppCompatActivity context, String title, String confirmLabel, String cancelLabel, final String tip,
      final ResultCallback callback, final String defaultValue, final String regex, final String regexTip, final String hint) {
    // Integer entry that also shows a fixed tip at open, in the same tv_tip view that the live
    // regex check writes to.
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_input_integer)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            final EditText text = (EditText) holder.getView(R.id.et_content);
            text.setText("" + defaultValue);
            if (!TextUtils.isEmpty(hint)) {
              text.setHint(hint);
            }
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
            // The fixed tip shows only until the first edit. After that the watcher takes over
            // tv_tip, replacing the tip with regexTip or hiding it, and the fixed tip does not
            // come back.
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
                if (TextUtils.isEmpty(text.getText().toString())) {
                  text.setError("内容不能为空！");
                  return;
                }

                // The confirm-time error shows on the field itself, separate from the tv_tip line
                // that the watcher controls.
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
        })
        .setDimAmount(0.3f)
        .setMargin(ScreenUtils.dp2px(context, 10))
        .show(context.getSupportFragmentManager());
  }

  /**
   * 浮点输入框
   */
  public static void showFloatInputDialogWithTip(final AppCompatActivity context, String title, String confirmLabel, String cancelLabel, final String tip,
      final ResultCallback callback, final String defaultValue, final String regex, final String regexTip, final String hint) {
    // The float counterpart of showIntegerInputDialogWithTip. The only difference is that it
    // inflates dialog_input_float.
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_input_float)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            final EditText text = (EditText) holder.getView(R.id.et_content);
            text.setText("" + defaultValue);
            if (!TextUtils.isEmpty(hint)) {
              text.setHint(hint);
            }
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
            // As in the integer version, this tip stays only until the watcher first rewrites or
            // hides tv_tip.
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
        })
        .setDimAmount(0.3f)
        .setMargin(ScreenUtils.dp2px(context, 10))
        .show(context.getSupportFragmentManager());
  }

  /**
   * 多行输入框
   */
  public static void showMultiLineInputDialogWithRegex(final AppCompatActivity context, String title, String confirmLabel, String cancelLabel,
      final ResultCallback callback, final String defaultValue, final String regex, final String regexTip, final String hint) {
    // Multi-line entry that reuses the single-line dialog_input layout, reshapes the field in
    // code, and checks the pattern live and on confirm. Its side margin is 5 dp rather than 10.
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_input)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            final EditText text = (EditText) holder.getView(R.id.et_content);
            text.setText("" + defaultValue);
            if (!TextUtils.isEmpty(hint)) {
              text.setHint(hint);
            }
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
            // TOP gravity keeps the text at the top of a box taller than its content. The box
            // shows 6 lines at least and grows to 10 at most, after which the field scrolls.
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
        })
        .setDimAmount(0.3f)
        .setMargin(ScreenUtils.dp2px(context, 5))
        .show(context.getSupportFragmentManager());
  }

  /**
   * 多行输入框
   */
  public static void showMultiLineInputDialogWithTip(final AppCompatActivity context, String title, String confirmLabel, String cancelLabel, final String tip,
      final ResultCallback callback, final String defaultValue, final String hint) {
    // Multi-line entry without a pattern. No watcher is attached here, so the optional tip stays
    // visible for the whole life of the dialog.
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_input)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            final EditText text = (EditText) holder.getView(R.id.et_content);
            text.setText("" + defaultValue);
            if (!TextUtils.isEmpty(hint)) {
              text.setHint(hint);
            }
            if (!TextUtils.isEmpty(defaultValue)) {
              text.setSelection(defaultValue.length());
            }
            holder.setText(R.id.tv_title, title);
            holder.setText(R.id.tv_cancel, cancelLabel);
            holder.setText(R.id.tv_confirm, confirmLabel);
            text.setGravity(Gravity.TOP);
            text.setMinLines(6);
            text.setMaxLines(10);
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
                // Empty text is the only rejected input. Line breaks are kept in the returned
                // text.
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
        })
        .setDimAmount(0.3f)
        .setMargin(ScreenUtils.dp2px(context, 5))
        .show(context.getSupportFragmentManager());
  }

  /**
   * 底部弹出列表对话框
   */
  public static <T> void showBottomListDialog(final AppCompatActivity context, final LabeledSelectListener<T> listener, final List<T> items) {
    // A null or empty list shows a toast and opens nothing, so the listener is never called in
    // that case.
    if (items == null || items.size() == 0) {
      ToastUtils.showToast(context, context.getString(R.string.plate_is_null));
      return;
    }
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_bottom_list)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            ListView listView = (ListView) holder.getView(R.id.lv_value);
            // The row labels come from the listener. With a null listener every label is empty,
            // and a tap only closes the dialog.
            BaseListAdapter<T> adapter = new BaseListAdapter<T>(context, R.layout.item_choose_template, items) {
              @Override
              protected void bindView(ListViewHolder holder, final T t, int position) {
                holder.setText(R.id.tv_name, listener == null ? "" : listener.getLabel(t));
                holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    if (listener != null) {
                      listener.onResult(t);
                    }
                    dialog.dismiss();
                  }
                });
              }
            };
            listView.setAdapter(adapter);
          }
        })
        .setAnimationStyle(R.style.MDialogHolo)
        .setHeight(ScreenUtils.dp2px(context, 100))
        .setDimAmount(0.3f)
        .setShowBottom(true)
        .show(context.getSupportFragmentManager());
  }

  /**
   * 展示复费率配置弹框
   */
  public static void showRateEditDialog(final AppCompatActivity context, final Node node) throws Exception {

    // Bottom-sheet editor for a node's rate rows. Each row is bound by data type and edits its own
    // SubNode copy in place.
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_bottom_rate)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(final DialogViewHolder holder, final BaseDialog dialog) {
            // Edits go into this working copy of deep copies, and the node's children are replaced
            // only when Save passes validation, so closing the dialog keeps the original rows.
            final List<SubNode> subNodes = new ArrayList<>();
            // Closing drops the working copy, so the node keeps the children it had when the
            // dialog opened.
            holder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            });

            holder.setOnClickListener(R.id.bt_save, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                try {
                  // Only ARRAY entries are range-checked. A value that cannot be parsed throws,
                  // and the catch keeps the dialog open with the same message.
                  if (!validateRates(filterArrayNodes(subNodes))) {
                    ToastUtils.showTip(v, "费率存在错误，请检查修改后再试！");
                    return;
                  }
                  // The whole working copy is written back, including ENUM and DOUBLE rows, which
                  // the validation step does not check.
                  node.getChildren().clear();
                  node.getChildren().addAll(subNodes);
                  dialog.dismiss();
                } catch (Exception e) {
                  e.printStackTrace();
                  ToastUtils.showTip(v, "费率存在错误，请检查修改后再试！");
                }
              }
            });
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_value);
            // The try wraps the whole loop, so if one clone throws, copying stops at that child
            // and later children are not added to the working copy.
            try {
              for (Object child : node.getChildren()) {
                // Children are read as Object and cast to SubNode. Deep clones keep edits away
                // from the original rows until Save.
                subNodes.add((SubNode) ((SubNode) child).deepClone());
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            // The adapter holds the same subNodes list that Save and the add button use. New rows
            // appear after notifyDataSetChanged, and edits made in the rows are exactly what Save
            // writes back.
            final LoadMoreAdapter<SubNode> adapter = new MultiTypeAdapter<SubNode>(context, subNodes,
                new Encoder<SubNode>() {
                  @Override
                  public int encodeWith(int position, SubNode t) {
                    // Maps each row's data type to a view type: ENUM is 1, DOUBLE is 2 and ARRAY
                    // is 3. Any other type falls back to 1.
                    if (t.dataType() == DataType.ENUM) {
                      return 1;
                    } else if (t.dataType() == DataType.DOUBLE) {
                      return 2;
                    } else if (t.dataType() == DataType.ARRAY) {
                      return 3;
                    }
                    return 1;
                  }

                  @Override
                  public int encode(int viewType) {
                    // Turns a view type back into a row layout. Unknown codes also get
                    // item_drop_node, so view type 1 and every fallback share that layout.
                    if (viewType == 1) {
                      return R.layout.item_drop_node;
                    } else if (viewType == 2) {
                      return R.layout.item_number_node;
                    } else if (viewType == 3) {
                      return R.layout.item_node_array;
                    }
                    return R.layout.item_drop_node;
                  }
                }) {
              @Override
              public void convert(final FooterView holder, final SubNode t, final int position) {
                // The name is filled only when the row layout holds a TextView with this id, so a
                // layout without one is left alone.
                if (holder.getView(R.id.tv_name) != null && holder.getView(R.id.tv_name) instanceof TextView) {
                  holder.setText(R.id.tv_name, t.getName());
                }
                // A row whose type is none of the three handled below gets only its name, even
                // though it uses the drop-down layout.
                if (t.dataType() == DataType.ENUM) {
                  List<String> enumKeys = new ArrayList<>();
                  // The drop-down lists the enum map's keys. Picking a key stores the value mapped
                  // to it, and the button's text is found by looking up the key that maps to the
                  // row's current value.
                  enumKeys.addAll(t.getEnumData().keySet());
                  ((DropDownButton) holder.getView(R.id.tv_value)).setItems(enumKeys).setOnItemSelectedListener(new DropDownButton.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(String result) {
                      t.setValue(t.getEnumData().get(result));
                    }
                  });
                  ((DropDownButton) holder.getView(R.id.tv_value)).setText(MapUtils.getKeyByValue(t.getEnumData(), t.getValue()));
                  // Tapping anywhere on the row opens the drop-down, not only the button itself.
                  holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      if (t.dataType() != DataType.ENUM) {
                        return;
                      }
                      ((DropDownButton) holder.getView(R.id.tv_value)).showDropDown();
                    }
                  });
                } else if (t.dataType() == DataType.DOUBLE) {
                  // Shows the current value as text. A tap opens the text dialog prefilled with
                  // that value and with the row's description as the hint.
                  holder.setText(R.id.tv_value, t.getValue().toString());
                  holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      showTextInputDialog(context, t.getName(), "确定", "取消", new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {
                          // The label shows the raw typed text, while the row stores the Float
                          // parsed from it. For example, typing "1.50" shows 1.50 and stores 1.5.
                          holder.setText(R.id.tv_value, result);
                          if (!TextUtils.isEmpty(result)) {
                            t.setValue(Float.valueOf(result));
                          }
                        }
                      }, t.getValue().toString(), t.getDesc());
                    }
                  });
                } else if (t.dataType() == DataType.ARRAY) {
                  ((SwipeLayout) holder.getView(R.id.sl_root)).close();
                  holder.setOnClickListener(R.id.ll_right_wrapper, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // Uses the position captured when this row was bound.
                      removeItem(position);
                    }
                  });
                  try {
                    // An ARRAY row reads three elements: the start time text, the end time text
                    // and the rate value. A shorter element list throws here, the exception is
                    // swallowed, and the remaining labels are not set in this bind.
                    holder.setText(R.id.tv_start, t.getElements().get(0).getTextValue());
                    holder.setText(R.id.tv_end, t.getElements().get(1).getTextValue());
                    holder.setText(R.id.tv_rate, t.getElements().get(2).getValue());
                  } catch (Exception e) {
                  }
                  // The start picker opens at the current clock time in 24-hour form, not at the
                  // row's saved start.
                  holder.setOnClickListener(R.id.ll_start, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      Calendar calendar = Calendar.getInstance();

                      TimePickerDialog timePickerDialog = new TimePickerDialog(context, android.R.style
                          .Theme_Material_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                          // The text joins hour and minute without padding, while the value counts
                          // minutes from midnight. For example, 8:05 gives the text "8:5" and the
                          // value 485, and 23:59 gives 1439. validateRates compares these minute
                          // counts.
                          String time = hourOfDay + ":" + minute;
                          holder.setText(R.id.tv_start, time);
                          t.getElements().get(0).setTextValue(time);
                          t.getElements().get(0).setValue("" + (hourOfDay * 60 + minute));
                          // The row's own value is cleared whenever one of its elements changes.
                          // validateRates reads only the elements.
                          t.setValue("");
                        }
                      }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                      timePickerDialog.show();
                    }
                  });
                  // Works the same way as the start picker, but writes tv_end and element 1.
                  holder.setOnClickListener(R.id.ll_stop, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      Calendar calendar = Calendar.getInstance();

                      TimePickerDialog timePickerDialog = new TimePickerDialog(context, android.R.style
                          .Theme_Material_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                          String time = hourOfDay + ":" + minute;
                          holder.setText(R.id.tv_end, time);
                          t.getElements().get(1).setTextValue(time);
                          // The end is also stored as minutes from midnight. An end earlier than
                          // or equal to the start is accepted here and rejected only on Save.
                          t.getElements().get(1).setValue("" + (hourOfDay * 60 + minute));
                          t.setValue("");
                        }
                      }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                      timePickerDialog.show();
                    }
                  });
                  holder.setOnClickListener(R.id.ll_rate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // The rate is element 2. It is edited through the float dialog using that
                      // element's own pattern, and the mismatch tip is the enter_the_right string
                      // followed by the row name.
                      showFloatInputDialogWithRegex(context, t.getName(), "确定", "取消", new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {
                          holder.setText(R.id.tv_rate, result);
                          if (!TextUtils.isEmpty(result)) {
                            // The rate is stored as the typed text, without the minute conversion
                            // that the two times get.
                            t.getElements().get(2).setValue(result);
                            t.setValue("");
                          }
                        }
                      }, t.getElements().get(2).getValue(), t.getElements().get(2).getRegular(), context.getString
                          (R.string.enter_the_right) + t.getName(), t.getDesc());
                    }
                  });
                }

              }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            // A new row is a deep copy of the SubNode template that LocalStore holds. The copy is
            // cleared, made visible and appended to the working copy, so the template itself stays
            // untouched.
            holder.setOnClickListener(R.id.bt_add_node, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The cap counts every entry in the working copy, including non-ARRAY rows. With
                // 10 entries one more is added, and at 11 the tip is shown instead.
                if (subNodes.size() < 11) {
                  try {
                    SubNode subNode = (SubNode) LocalStore.getInstance(context).getSubNode().deepClone();
                    subNode.clearValue();
                    subNode.setVisible(true);
                    subNodes.add(subNode);
                    Log.d("subNode", subNode.getFieldName());
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                  // The refresh runs even when cloning failed, in which case it redraws the same
                  // rows.
                  adapter.notifyDataSetChanged();
                } else {
                  ToastUtils.showTip(v, "最多添加8个费率");
                }
              }
            });
          }
        })
        .setAnimationStyle(R.style.MDialogHolo)
        .setDimAmount(0.3f)
        .setShowBottom(true)
        .show(context.getSupportFragmentManager());
  }

  /**
   * Information dialog whose single button only closes it. Nothing is reported back to the caller.
   */
  public static void showDangerDialog(final AppCompatActivity context, final String title, final String content, final String cancelLabel) {
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_danger)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            holder.setText(R.id.tv_title, title);
            holder.setText(R.id.tv_cancel, cancelLabel);
            holder.setText(R.id.tv_content, content);
            holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            });
          }
        })
        .setDimAmount(0.3f)
        .setMargin(ScreenUtils.dp2px(context, 10))
        .show(context.getSupportFragmentManager());
  }

  /**
   * The single button reports an empty String before closing, so the caller can continue once the
   * user has acknowledged the message.
   */
  public static void showDangerConfirmDialog(final AppCompatActivity context, final String title, final String content, final String cancelLabel, final ResultCallback callback) {
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_danger)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            holder.setText(R.id.tv_title, title);
            holder.setText(R.id.tv_cancel, cancelLabel);
            holder.setText(R.id.tv_content, content);
            holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if(callback != null){
                  callback.onResult("");
                }
                dialog.dismiss();
              }
            });
          }
        })
        .setDimAmount(0.3f).setCancelableOutside(false)
        .setMargin(ScreenUtils.dp2px(context, 10))
        .show(context.getSupportFragmentManager());
  }

  /**
   * Same flow as showDangerConfirmDialog, but it inflates dialog_success.
   */
  public static void showSuccessDialog(final AppCompatActivity context, final String title, final String content, final String cancelLabel, final ResultCallback callback) {
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_success)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            holder.setText(R.id.tv_title, title);
            holder.setText(R.id.tv_cancel, cancelLabel);
            holder.setText(R.id.tv_content, content);
            holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if(callback != null){
                  callback.onResult("");
                }
                dialog.dismiss();
              }
            });
          }
        })
        .setDimAmount(0.3f).setCancelableOutside(false)
        .setMargin(ScreenUtils.dp2px(context, 10))
        .show(context.getSupportFragmentManager());
  }

  /**
   * Two buttons, and only cancel reports, with an empty String. Confirm just closes the dialog
   * without calling the callback.
   */
  public static void showDangerPositiveDialog(final AppCompatActivity context, final String title, final String content, final String cancelLabel, final String confirmLabel, final ResultCallback<String> callback) {
    CommonDialog.newInstance()
        .setLayoutId(R.layout.dialog_danger_pos)
        .setConvertListener(new ViewConvertListener() {
          @Override
          protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
            holder.setText(R.id.tv_title, title);
            holder.setText(R.id.tv_cancel, cancelLabel);
            holder.setText(R.id.tv_content, content);
            holder.setText(R.id.tv_confirm, confirmLabel);
            holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if(callback != null){
                  callback.onResult("");
                }
                dialog.dismiss();
              }
            });
            holder.setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            });
          }
        })
        .setDimAmount(0.3f).setCancelableOutside(false)
        .setMargin(ScreenUtils.dp2px(context, 10))
        .show(context.getSupportFragmentManager());
  }

  /**
   * Checks that every time range has its start before its end and that no later range starts inside it.
   */
  public static boolean validateRates(List<SubNode> nodes) throws Exception {
    // Each row's start and end are parsed as integers. Text that is not a whole number, empty text
    // included, makes parseInt throw out of this method, and the Save handler turns that into its
    // error tip.
    for (int i = 0; i < nodes.size(); i++) {
      int arrayStart = Integer.parseInt(nodes.get(i).getElements().get(0).getValue());
      int arrayEnd = Integer.parseInt(nodes.get(i).getElements().get(1).getValue());
      // A range whose start is not before its end is rejected, including an empty range such as
      // 600 to 600.
      if (arrayStart >= arrayEnd) {
        return false;
      }
      // Each pair is compared once, i before j. For three rows that is (0,1), (0,2) and (1,2).
      for (int j = i + 1; j < nodes.size(); j++) {
        // Two ranges overlap when either one starts inside the other, both bounds inclusive: for
        // example [600,720] and [720,800] fail in either order.
        if((Integer.parseInt(nodes.get(j).getElements().get(0).getValue()) >= Integer.parseInt(nodes.get(i).getElements().get(0).getValue()) && Integer.parseInt(nodes.get(j).getElements().get(0).getValue()) <= Integer.parseInt(nodes.get(i).getElements().get(1).getValue()))
            ||(Integer.parseInt(nodes.get(i).getElements().get(0).getValue()) >= Integer.parseInt(nodes.get(j).getElements().get(0).getValue()) && Integer.parseInt(nodes.get(i).getElements().get(0).getValue()) <= Integer.parseInt(nodes.get(j).getElements().get(1).getValue()))
            ||(Integer.parseInt(nodes.get(i).getElements().get(0).getValue()) >= Integer.parseInt(nodes.get(i).getElements().get(1).getValue()))
            ||(Integer.parseInt(nodes.get(j).getElements().get(0).getValue()) >= Integer.parseInt(nodes.get(j).getElements().get(1).getValue()))){
          // One failing pair is enough to stop the scan. A pair passes when neither start falls
          // inside the other range: for [480,540] and [600,720], 600 is past 540 and 480 is before
          // 600.
          return false;
        }
      }
    }
    // Reached only when every range is ordered and no two ranges share a minute. An empty list
    // returns true at once.
    return true;
  }

  /**
   * Keeps the ARRAY entries in their original order, in a new list that holds the same objects. If
   * there are no ARRAY entries the result is an empty list, which validateRates accepts.
   */
  public static List<SubNode> filterArrayNodes(List<SubNode> subNodes) {
    List<SubNode> arrays = new ArrayList<>();
    for (SubNode subNode : subNodes) {
      // Entries of every other data type are left out, so they are never range-checked.
      if (subNode.dataType() == DataType.ARRAY) {
        arrays.add(subNode);
      }
    }
    return arrays;
  }

}
