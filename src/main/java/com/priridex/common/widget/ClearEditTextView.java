/*
 * Extends EditText with an optional right-hand icon that, when tapped, either empties the text or
 * switches the password between masked and plain. Two XML flags choose the action, and the
 * constructor rejects having both on. init then attaches the icon and registers the view as its
 * own focus and text listener. onTextChanged shows or hides the clear icon as text appears and
 * disappears. onTouchEvent treats an ACTION_UP inside the right compound padding as a tap on the
 * icon and runs the action. Focus and text changes are also passed on to the optional outside
 * listeners.
 */
package com.priridex.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.priridex.common.R;

/**
 * 带一键情况 ･ 密码是否显示的 editText，xml中有配置参数
 *
 * @see R.styleable#ClearEditTextView_enable_clear_action
 * @see R.styleable#ClearEditTextView_enable_see_password
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditTextView extends EditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * 是否开启删除操作 ;默认关闭
     */
    private boolean clearActionEnabled;


    /**
     * 是否开启显示密码
     */
    private boolean seePasswordEnabled;
    /**
     * 是否获取到了焦点
     */
    private boolean hasFocus = false;
    /**
     * Icon in the right-hand slot. init sets it, and onTouchEvent replaces it on each password
     * toggle, so onTextChanged re-attaches whichever icon is current.
     */
    private Drawable compoundDrawable;
    private OnClearEditFocusChangedListener focusChangedListener;
    private OnClearEditTextChangedListener textChangedListener;
    /**
     * True while the text is shown unmasked. It starts false, so the first tap on the icon unmasks
     * the text.
     */
    private boolean passwordVisible = false;
    private int touchX;

    public ClearEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("clear","yes");
        // Both flags default to false when the attribute is absent, so plain XML use gives an
        // ordinary EditText with no icon.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearEditTextView);
        if (null != array) {
            clearActionEnabled = array.getBoolean(R.styleable.ClearEditTextView_enable_clear_action, false);
            seePasswordEnabled = array.getBoolean(R.styleable.ClearEditTextView_enable_see_password, false);
            array.recycle();
        }
        // Both actions share the single right-hand icon slot and the same tap area, so only one
        // may be on. The check runs before init, so nothing is attached for an invalid setup.
        if (clearActionEnabled && seePasswordEnabled) {
            throw new RuntimeException("you can not set clearAction and seePassword all true");
        }
        init();
    }

    /**
     * Picks the right-hand icon. With clear enabled the icon is only loaded here and shown later
     * by onTextChanged once text exists; with see-password enabled the see-password icon is
     * attached at once. With neither, no icon is shown.
     */
    private void init() {
        try {
            if (clearActionEnabled) {
                compoundDrawable = getResources().getDrawable(R.drawable.ic_close_gray);
            }else if (seePasswordEnabled) {
                compoundDrawable = getResources().getDrawable(R.drawable.ic_see_password);
                setCompoundDrawablesWithIntrinsicBounds(null,null,compoundDrawable,null);
            }

            // The view listens to itself, and outside code gets these events through the
            // OnClearEdit listeners. A later setOnFocusChangeListener call replaces this listener
            // and stops focus forwarding.
            setOnFocusChangeListener(this);
            addTextChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The outside listener is called before the hasFocus field is updated.
        if (null != focusChangedListener) {
            focusChangedListener.onFocusChanged(hasFocus);
        }
        this.hasFocus = hasFocus;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // In clear mode, typing "a" into an empty field shows the icon, and deleting back to empty
        // removes it.
        if (clearActionEnabled) {
            if (!TextUtils.isEmpty(s)) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, compoundDrawable, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else if (seePasswordEnabled) {
            // In see-password mode both branches attach the icon, so it stays visible even when
            // the text is empty.
            if (!TextUtils.isEmpty(s)) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, compoundDrawable, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, compoundDrawable, null);
            }
        }

        // Forwarded after the icon update on every text change, in any mode.
        if (null != textChangedListener) {
            textChangedListener.onTextChanged2(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchX = (int) event.getX();
            // The compound padding on the right covers the icon plus its padding. For example,
            // width 400 and a release at x 370 give 30, which counts as an icon tap whenever that
            // padding is larger than 30.
            int distanceFromRight = getWidth() - touchX;
            if (distanceFromRight < getCompoundPaddingRight()) {
                if (clearActionEnabled) {
                    // Emptying the text triggers onTextChanged, which removes the clear icon.
                    setText("");
                } else if (seePasswordEnabled) {
                    if (passwordVisible) {
                    // Masking again restores the see-password icon that init loaded, so the next
                    // tap unmasks.
                    setTransformationMethod(PasswordTransformationMethod.getInstance());
                    compoundDrawable =getResources().getDrawable(R.drawable.ic_see_password);
                    setCompoundDrawablesWithIntrinsicBounds(null,null,compoundDrawable,null);
                    passwordVisible = false;
                    }else {
                        // HideReturnsTransformationMethod shows the characters as typed, so this
                        // unmasks the text and switches to the no-see icon.
                        setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        compoundDrawable =getResources().getDrawable(R.drawable.ic_no_see_password);
                        setCompoundDrawablesWithIntrinsicBounds(null,null,compoundDrawable,null);
                        passwordVisible = true;
                    }

                }
            }
        }

        // The event is still passed to EditText, so its usual touch handling runs after the icon
        // action.
        return super.onTouchEvent(event);
    }

    /**
     * Receives the new focus state after each focus change. Passing null stops forwarding.
     */
    public void setOnClearEditFocusChangedListener(OnClearEditFocusChangedListener focusChangedListener) {
        this.focusChangedListener = focusChangedListener;
    }


    /**
     * Receives every onTextChanged call, after the icon has been updated.
     */
    public void setOnClearEditTextChangedListener(OnClearEditTextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }


    /**
     * 焦点改变的监听，用在 用户自定义 ClearEditTextView 和在继承 ClearEditTextView 实现类
     *
     */
    public interface OnClearEditFocusChangedListener {
        /**
         * 监听 EditTextView的焦点改变，或许应用于界面样式改变
         *
         * @param hasFocus 改变后的焦点
         */
        void onFocusChanged(boolean hasFocus);
    }


    /**
     * 文本改变的监听，用在 用户自定义 ClearEditTextView 和在继承 ClearEditTextView 实现类
     */
    public interface OnClearEditTextChangedListener {
        /**
         * 监听 EditTextView的文本改变
         *
         * @param s      text改变后的内容
         * @param start  开始index
         * @param before text被删除的长度
         * @param count  text增加的长度
         */
        void onTextChanged2(CharSequence s, int start, int before, int count);
    }

}
