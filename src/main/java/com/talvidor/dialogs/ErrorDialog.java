/*
 * Shows one message with an OK button as the only way out; subclasses put their action after OK in
 * onOkay. The message is fixed at construction and shown when the dialog is created.
 */
package com.talvidor.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talvidor.talvidor2.R;

/**
 * Shows a message that OK closes.
 */
public class ErrorDialog extends Dialog {
    private final String msg;

    public ErrorDialog(Activity activity, String msg) {
        super(activity);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_error);
        // Back and taps outside do nothing, so onOkay always runs when the dialog goes away
        // through OK.
        setCancelable(false);
        ((TextView) findViewById(R.id.txtErrorMessage)).setText(msg);
        findViewById(R.id.btnErrorOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes first, so onOkay runs with the dialog already gone and can open
                // another one.
                dismiss();
                onOkay();
            }
        });
    }

    /** What OK does after closing the dialog. */
    protected void onOkay() {
    }
}
