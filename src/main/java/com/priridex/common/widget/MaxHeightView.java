/*
 * LinearLayout that caps its measured height. The cap comes from the mhv_HeightDimen dimension.
 * When that is absent or not positive, it comes from mhv_HeightRatio times the display height, and
 * a given dimension is itself clipped to that ratio limit. applyMaxHeight fixes the cap once in
 * the constructor. onMeasure enforces it by rewriting the height spec before LinearLayout measures
 * the children.
 */
package com.priridex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.priridex.common.R;

/**
 * 设置最大高度的 linearLayout ，需要外加一层 scrollView 当内容超出后实现滚动;
 * 使用步骤：
 * 1、在布局文件的 layout中添加：
 * xmlns:app="http://schemas.android.com/apk/res-auto"
 * 2、在使用 maxHeightView
 * <p>
 * 默认最大高度为屏幕的 0.6；
 * 注意：设置成wrap_content得用 scrollView
 *
 * @see android.widget.ScrollView
 * @see R.styleable#MaxHeightView_mhv_HeightDimen
 * @see R.styleable#MaxHeightView_mhv_HeightRatio
 */

public class MaxHeightView extends LinearLayout {

    /**
     * 高度比
     */
    private float heightRatio = 0.6f;
    /**
     * 最大高度
     */
    private float maxHeight = 0;

    /**
     * Without attributes, the cap is 0.6 of the display height.
     */
    public MaxHeightView(Context context) {
        super(context);
        applyMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        applyMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        applyMaxHeight();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        int indexCount = arr.getIndexCount();

        // Only attributes actually set in XML are visited, so unset ones keep the field defaults.
        for (int i = 0; i < indexCount; i++) {
            int attr = arr.getIndex(i);

            if (attr == R.styleable.MaxHeightView_mhv_HeightRatio) {
                heightRatio = arr.getFloat(attr, 0.6f);
            } else if (attr == R.styleable.MaxHeightView_mhv_HeightDimen) {
                maxHeight = arr.getDimension(attr, 0f);
            }
        }
        arr.recycle();
    }

    private void applyMaxHeight() {
        // Example: a display height of 2000 with ratio 0.6 gives 1200. A dimension of 800 stays
        // 800, while one of 1500 is cut to 1200.
        if (maxHeight <= 0) {
            maxHeight = heightRatio * getScreenHeight(getContext());
        } else {
            maxHeight = Math.min(maxHeight, heightRatio * getScreenHeight(getContext()));
        }
    }

    /**
     * EXACTLY and AT_MOST have their size clamped to the cap while the mode itself is kept, which
     * caps even an EXACTLY height. UNSPECIFIED, which sets no limit, becomes AT_MOST the cap.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int value = MeasureSpec.getSize(heightMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            if (value <= maxHeight) {
                //值不变
            } else {
                // The cast drops the fraction of the cap, so 1200.6 becomes 1200.
                value = (int) maxHeight;
            }
        }

        // A ScrollView measures its child UNSPECIFIED, so with the cap of 1200 above the spec
        // becomes AT_MOST 1200. The layout can then wrap its content but never grows past the cap.
        if (mode == MeasureSpec.UNSPECIFIED) {
            value = (int) maxHeight;
            mode = MeasureSpec.AT_MOST;
        }

        if (mode == MeasureSpec.AT_MOST) {
            if (value <= maxHeight) {
                //值不变
            } else {
                value = (int) maxHeight;
            }
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(value, mode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressWarnings("deprecation")
    private int getScreenHeight(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = systemService.getDefaultDisplay();
        // The height is in pixels and is read only at construction, so a rotation does not change
        // the cap.
        return defaultDisplay.getHeight();
    }

}
