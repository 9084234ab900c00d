package com.priridex.common.util;

import android.content.Context;

public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * dp in pixels for the context's screen, rounded.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds: 24 dp at density 1.5 gives 36 px, and 1 dp at 2.75 gives 3.
        return (int) (dp * density + 0.5f);
    }
}
