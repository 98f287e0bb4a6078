/*
 * Warns that the account is in use on another device and offers a link and an OK button, both
 * handled by the caller's listener. The dialog cannot be cancelled, so OK is the only way to close
 * it.
 */
package com.talvidor.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.talvidor.talvidor2.R;

/**
 * Tells the user that the account is already used on another device, with a link to more
 * information.
 */
public class MultipleDeviceNotSupported extends Dialog {

    /**
     * Callbacks for the two buttons; the listener must not be null, since each click calls it
     * without a check.
     */
    public interface MultipleDeviceInterface {
        void doOnOkClick();

        void doOnLinkClick();
    }

    private final MultipleDeviceInterface listener;

    public MultipleDeviceNotSupported(Activity activity, MultipleDeviceInterface listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_multiple_device);
        // Back and taps outside are ignored, so the user has to press OK.
        setCancelable(false);
        findViewById(R.id.txtMultipleDeviceLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link leaves the dialog open, so it is still there after returning from
                // whatever the listener opens.
                listener.doOnLinkClick();
            }
        });
        findViewById(R.id.btnMultipleDeviceOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first, so doOnOkClick runs with the dialog already gone.
                dismiss();
                listener.doOnOkClick();
            }
        });
    }
}
