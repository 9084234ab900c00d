/*
 * Builds and shows a two-button AlertDialog on the given activity in one call.
 */
package com.priridex.common.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A question with "确定" and "取消"; only "确定" calls back.
 */
public class ConfirmDialog {

    private ConfirmDialog() {
    }

    public static AlertDialog show(Activity activity, String title, String message,
                                   DialogInterface.OnClickListener onConfirm) {
        // The dialog is already showing when returned, so a caller may keep it to dismiss later;
        // with a null onConfirm the confirm button still closes the dialog.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", null)
                .show();
    }
}
