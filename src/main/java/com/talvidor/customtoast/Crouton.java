/*
 * Builds a padded TextView for each message and adds it at the top of the activity's content view.
 * The view is removed after the style's duration, or earlier when cancelAllCroutons runs.
 */
package com.talvidor.customtoast;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A message shown for a while in a band at the top of the screen.
 */
public class Crouton {
    /**
     * Every Crouton now on screen; show adds to it and hide removes from it, which is how
     * cancelAllCroutons finds them.
     */
    private static final List<Crouton> shown = new ArrayList<>();

    private final Activity activity;
    private final TextView view;
    private final Style style;
    /**
     * One Runnable per instance, so the same object that was posted can later be removed from the
     * view's queue.
     */
    private final Runnable hider = this::hide;

    private Crouton(Activity activity, CharSequence text, Style style) {
        this.activity = activity;
        this.style = style;
        view = new TextView(activity);
        view.setText(text);
        view.setTextColor(style.textColor);
        view.setBackgroundColor(style.backgroundColor);
        view.setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels; at a density of 2.0 that is 24 px on each side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
    }

    public static Crouton makeText(Activity activity, CharSequence text, Style style) {
        return new Crouton(activity, text, style);
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        shown.add(this);
        view.postDelayed(hider, style.durationMillis);
    }

    private void hide() {
        // Checking the parent first makes a second call to hide harmless once the view is already
        // gone.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        shown.remove(this);
    }

    public static void cancelAllCroutons() {
        // Iterates a copy because hide removes from shown, which would otherwise break the loop
        // with a ConcurrentModificationException; the pending timer is dropped before hiding.
        for (Crouton crouton : new ArrayList<>(shown)) {
            crouton.view.removeCallbacks(crouton.hider);
            crouton.hide();
        }
    }
}
