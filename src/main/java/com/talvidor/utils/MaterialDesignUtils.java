/*
 * Wraps an Activity to give short visual feedback. showSnackBar lays a styled TextView over the
 * bottom of the content frame and removes it after 2.5 seconds. setRippleEffect gives a view the
 * theme's selectable background. getInstance makes a new wrapper on every call, so nothing is
 * shared between calls.
 */
package com.talvidor.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Material-style feedback: a snack bar at the bottom of the screen, a ripple on touch.
 */
public class MaterialDesignUtils {
    private static final int SHOWN_MILLIS = 2500;

    private final Activity activity;

    private MaterialDesignUtils(Activity activity) {
        this.activity = activity;
    }

    public static MaterialDesignUtils getInstance(Activity activity) {
        return new MaterialDesignUtils(activity);
    }

    /** Shows the message for a moment at the bottom of the screen that holds the view. */
    public void showSnackBar(android.view.View view, String message) {
        // The bar goes into android.R.id.content, the activity's content frame; the view argument
        // plays no part in where it appears, and bars from quick successive calls overlap.
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final TextView bar = new TextView(activity);
        bar.setText(message);
        bar.setTextColor(0xFFFFFFFF);
        bar.setBackgroundColor(0xFF323232);
        // 14 dp of padding, converted to pixels by the screen density.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        // The content frame is a FrameLayout, so BOTTOM gravity pins the full-width bar to its
        // lower edge.
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The removal is posted on the bar itself and runs after SHOWN_MILLIS.
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(bar);
            }
        }, SHOWN_MILLIS);
    }

    /** Gives the view the platform's touch ripple as its background. */
    public void setRippleEffect(android.view.View view) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed, so resourceId is the drawable that the
        // theme attribute points to.
        activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        view.setBackgroundResource(value.resourceId);
    }
}
