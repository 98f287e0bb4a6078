/*
 * The hosting fragment calls inflateLayout from onCreateView. The helpers shown call initiateView
 * from inflateLayout, and doOnSyncronize both from initiateView and on each synchronisation.
 */
package com.talvidor.fragmenthelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * What a screen's helper does for the fragment that hosts it.
 */
public interface HelperInterface {

    /** Builds the screen's view. */
    View inflateLayout(LayoutInflater inflater, ViewGroup container);

    /** Finds the views and sets up the screen. */
    void initiateView(View view);

    /** Reloads the screen after a synchronisation. */
    void doOnSyncronize();

    void onReturnToActivity(int requestCode);
}
