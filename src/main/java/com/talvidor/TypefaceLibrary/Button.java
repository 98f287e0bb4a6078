/*
 * Button whose typeface is replaced by the shared app font right after the platform constructor
 * runs; both constructors do the same.
 */
package com.talvidor.TypefaceLibrary;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A Button in the app's font.
 */
public class Button extends android.widget.Button {

    public Button(Context context) {
        super(context);
        Fonts.apply(this);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        Fonts.apply(this);
    }
}
