/*
 * Gives every home screen two hooks: listUpdate does nothing by default, and doOnSyncronize by
 * default just calls it, so a screen without a helper reloads through listUpdate.
 */
package com.talvidor.fragment;

import androidx.fragment.app.Fragment;

/**
 * A screen of home, built by its helper.
 */
public class BaseFragment extends Fragment {

    /** Called after the helper has reloaded the list; a screen that shows more than the list refreshes it here. */
    public void listUpdate() {
    }

    /** Reloads the screen after a synchronisation; a screen built by a helper reloads through it. */
    public void doOnSyncronize() {
        listUpdate();
    }
}
