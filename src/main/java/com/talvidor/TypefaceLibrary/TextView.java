/*
 * TextView given the shared app font after each constructor's super call, so views inflated from
 * layouts get it too.
 */
package com.talvidor.TypefaceLibrary;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextView in the app's font.
 */
public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
        Fonts.apply(this);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Fonts.apply(this);
    }
}
