/*
 * Counts taps on the uptime clock and restarts the count at 1 whenever a gap exceeds one second.
 * After the fourth tap the count resets to 0, so a fifth tap starts a new series.
 */
package com.talvidor.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Calls onFourthClick on the fourth tap in a row, each tap within a second of the one before.
 */
public abstract class FourClickListener implements View.OnClickListener {
    private static final long MAX_GAP_MILLIS = 1000;

    private int count;
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Example: taps at 0, 0.5, 1.2 and 2.0 s count 1, 2, 3, 4 and fire; a pause of 1.5 s
        // anywhere in between restarts the count at 1.
        count = now - lastClick <= MAX_GAP_MILLIS ? count + 1 : 1;
        lastClick = now;
        if (count == 4) {
            count = 0;
            onFourthClick(v);
        }
    }

    public abstract void onFourthClick(View v);
}
