/*
 * Keeps at most one indeterminate progress dialog in a static field. Showing a new dialog first
 * schedules the old one's dismissal. Dismissal always happens on the main thread, and the field is
 * cleared only if no newer dialog replaced it in the meantime.
 */
package com.talvidor.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's one progress dialog.
 */
public class DialogUtils {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String title, String message, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(context, title, message, true, cancelable);
    }

    /** Closes the dialog; it may be called from any thread. */
    public static void dismissProgressDialog() {
        // Captured now, so the posted task dismisses the dialog that was current when dismissal
        // was called, not one shown later.
        final ProgressDialog dialog = progressDialog;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (progressDialog == dialog) {
                    progressDialog = null;
                }
            }
        });
    }
}
