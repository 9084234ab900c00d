/*
 * Shows short toasts: show, showShort, showToast and showSuccess all go through toast with
 * Toast.LENGTH_SHORT, and showTip uses the view's own context.
 */
package com.priridex.common.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Short toasts; an empty message shows nothing.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showSuccess(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * A tip for the user of view (a toast in view's context).
     */
    public static void showTip(View view, String msg) {
        // A null view shows nothing, the same as a null context would.
        if (view != null) {
            toast(view.getContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    private static void toast(Context context, String msg, int duration) {
        // A null context, a null message or an empty message returns early, so callers may pass
        // blank text without checking it first.
        if (context == null || msg == null || msg.isEmpty()) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }
}
