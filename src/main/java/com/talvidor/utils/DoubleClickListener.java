/*
 * Sorts taps by the gap between them on the uptime clock. A tap within 300 ms of the previous one
 * is a double tap; any other tap is a single tap. A double tap therefore always delivers
 * onSingleClick first.
 */
package com.talvidor.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells a single tap from a double tap (two taps within 300 ms).
 */
public abstract class DoubleClickListener implements View.OnClickListener {
    private static final long DOUBLE_CLICK_MILLIS = 300;

    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClick != 0 && now - lastClick <= DOUBLE_CLICK_MILLIS) {
            // Resetting to 0 makes a third quick tap start a new pair instead of counting as
            // another double tap.
            lastClick = 0;
            onDoubleClick(v);
        } else {
            lastClick = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
