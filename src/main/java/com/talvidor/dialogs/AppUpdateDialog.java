/*
 * Shows the app-update message in an ErrorDialog, where OK only closes it because onOkay is left
 * empty.
 */
package com.talvidor.dialogs;

import android.app.Activity;

import com.talvidor.talvidor2.R;

/**
 * Tells the user that the server no longer serves this version of the app.
 */
public class AppUpdateDialog extends ErrorDialog {

    public AppUpdateDialog(Activity activity) {
        super(activity, activity.getString(R.string.msg_app_update));
    }
}
