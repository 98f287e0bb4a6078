/*
 * Loads the typeface from the assets on first use, keeps it in a static field, and hands that one
 * object to every later view.
 */
package com.talvidor.TypefaceLibrary;

import android.graphics.Typeface;
import android.widget.TextView;

import com.talvidor.talvidor2.R;

/**
 * The app's font, read once from the assets.
 */
class Fonts {
    private static Typeface typeface;

    static void apply(TextView view) {
        // Layout-editor previews skip both the asset load and the font change.
        if (view.isInEditMode()) {
            return;
        }
        // Null only until the first real view loads the typeface; the asset name comes from a
        // string resource.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(view.getContext().getAssets(), view.getContext().getString(R.string.fontName_avenir));
        }
        view.setTypeface(typeface);
    }
}
