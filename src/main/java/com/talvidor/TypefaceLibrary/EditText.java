/*
 * EditText given the shared app font once the platform constructor has built it; the
 * layout-inflation constructor does the same.
 */
package com.talvidor.TypefaceLibrary;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A EditText in the app's font.
 */
public class EditText extends android.widget.EditText {

    public EditText(Context context) {
        super(context);
        Fonts.apply(this);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Fonts.apply(this);
    }
}
