/*
 * Fixed display presets: the constructor is private, so ALERT is the only instance, and Crouton
 * reads its package-private fields directly.
 */
package com.talvidor.customtoast;

/**
 * How a Crouton looks and how long it stays.
 */
public class Style {
    public static final Style ALERT = new Style(0xFFC62828, 0xFFFFFFFF, 3000);

    final int backgroundColor;
    final int textColor;
    /**
     * In milliseconds, handed to postDelayed.
     */
    final int durationMillis;

    private Style(int backgroundColor, int textColor, int durationMillis) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.durationMillis = durationMillis;
    }
}
