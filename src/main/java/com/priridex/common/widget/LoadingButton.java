/*
 * Card-style button that inflates a layout holding a label and a progress bar, and shows a loading
 * state by hiding the label and showing the progress bar. Clicks land on the inner root layout and
 * reach the listener stored by setOnClickListener only while the progress bar is hidden, so taps
 * during loading are dropped. setEnabled paints the root with the disabled color, or restores the
 * background drawable when enabled again.
 */
package com.priridex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priridex.common.R;

/**
 * 自带进度条的按钮
 */

public class LoadingButton extends CardView {

    private ProgressBar progressBar;

    private TextView tipText;

    private String text;

    /**
     * 默认是否可点
     */
    private boolean enabledOnCreate = true;

    /**
     * 不可操作时的背景色
     */
    private int disabledColor;

    /**
     * 背景色图片
     */
    private int bgDrawableRes;


    /**
     * Stored here instead of being registered on the card. The inner root layout consumes the taps
     * and relays them to this listener.
     */
    private View.OnClickListener clickListener;
    private RelativeLayout rootLayout;

    public LoadingButton(Context context) {
        super(context);

        initView(context);
    }

    public LoadingButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.loadingButton);
        if (null != array) {
            text = array.getString(R.styleable.loadingButton_text);
            enabledOnCreate = array.getBoolean(R.styleable.loadingButton_enable, true);
            // The bgColor attribute supplies the disabled background, with green_002 when it is
            // absent.
            disabledColor = array.getColor(R.styleable.loadingButton_bgColor, getResources().getColor(R.color.green_002));
            bgDrawableRes = array.getResourceId(R.styleable.loadingButton_bgDrawable, 0);
            array.recycle();
        }

        // initView runs after the attributes are read because it applies the text, enabled state
        // and background from them. The one-argument constructor leaves these at their defaults.
        initView(context);
    }

    public void initView(Context context) {
        View.inflate(context, R.layout.loading_button, this);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        tipText = (TextView) findViewById(R.id.tv_tip);
        if (!TextUtils.isEmpty(text)) {
            tipText.setText(text);
        }
        if (!enabledOnCreate) {
            // This goes through the overridden setEnabled, which needs rootLayout, so it must come
            // after the findViewById calls.
            setEnabled(false);
        }
        if (0 != bgDrawableRes) {
            rootLayout.setBackgroundResource(bgDrawableRes);
        }
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    if (null != clickListener) {
                        clickListener.onClick(v);
                    }
                }
            }
        });

    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // super is not called, so the card itself gets no click listener.
        this.clickListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        rootLayout.setEnabled(enabled);

        if (!enabled) {
            rootLayout.setBackgroundColor(disabledColor);
        } else {
            // With bgDrawableRes 0, meaning no bgDrawable attribute, this removes the background.
            rootLayout.setBackgroundResource(bgDrawableRes);
        }

        super.setEnabled(enabled);
    }

    public void setLoadingEnable(boolean loadingEnable) {

        // Both branches check the current visibility first, so repeated calls with the same value
        // change nothing.
        if (loadingEnable) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                tipText.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
            }
        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                tipText.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
            }
        }
    }


    public void setText(String text) {
        // Null or empty text is ignored and the previous label stays.
        if (!TextUtils.isEmpty(text)) {
            tipText.setText(text);
        }
    }
}
