/*
 * Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): what schedules the jobs.
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public interface Driver {
    /**
     * The library's Driver schedules and cancels jobs; this one only lends a context.
     */
    Context getContext();
}
