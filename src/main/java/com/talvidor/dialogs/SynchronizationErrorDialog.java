/*
 * An ErrorDialog whose OK action is handed to the caller through SynchronizationErrorInterface,
 * given at construction.
 */
package com.talvidor.dialogs;

import android.app.Activity;

/**
 * Tells the user that a synchronisation failed; OK closes it and tells the caller.
 */
public class SynchronizationErrorDialog extends ErrorDialog {

    public interface SynchronizationErrorInterface {
        void doOnOkayClick();
    }

    private final SynchronizationErrorInterface listener;

    public SynchronizationErrorDialog(Activity activity, String msg, SynchronizationErrorInterface listener) {
        super(activity, msg);
        this.listener = listener;
    }

    @Override
    protected void onOkay() {
        // The listener must not be null, since it is called without a check.
        listener.doOnOkayClick();
    }
}
