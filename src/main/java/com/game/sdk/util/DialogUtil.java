/*
 * Keeps one static ProgressDialog for the whole SDK. Each show dismisses the previous dialog
 * first, so only one is tracked at a time. dismissDialogOnly keeps the reference; dismissDialog
 * also drops it.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/**
 * The SDK's one shared loading dialog.
 */
public class DialogUtil {
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        showDialog(context, false, msg);
    }

    public static void showDialog(Context context, boolean cancelable, String msg) {
        dismissDialogOnly();
        // A finishing activity can't show a window, so nothing is shown and the old dialog stays
        // dismissed.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialogOnly() {
        if (isShowing()) {
            // dismiss can throw once the owning window is gone; the error is logged and not passed
            // on.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.e("catch", "err: ", e);
            }
        }
    }

    public static void dismissDialog() {
        dismissDialogOnly();
        dialog = null;
    }
}
