/*
 * A plain ImageView subclass that only forwards the code and layout-inflation constructors to its
 * parent and adds no behaviour.
 */
package com.talvidor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image shown full screen.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
