package com.talvidor.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talvidor.talvidor2.R;

/**
 * Tells the user that a synchronisation failed; OK closes it and tells the caller.
 */
public class SynchronizationErrorDialog extends Dialog {

    public interface SynchronizationErrorInterface {
        void doOnOkayClick();
    }

    private final String msg;
    private final SynchronizationErrorInterface listener;

    public SynchronizationErrorDialog(Activity activity, String msg, SynchronizationErrorInterface listener) {
        super(activity);
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_synchronization_error);
        setCancelable(false);
        ((TextView) findViewById(R.id.txtSynchronizationError)).setText(msg);
        Button ok = findViewById(R.id.btnSynchronizationErrorOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.doOnOkayClick();
            }
        });
    }
}
