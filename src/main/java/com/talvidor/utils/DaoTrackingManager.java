/*
 * Creates one DaoTracking on the first getInstance and hands back that instance afterwards.
 * resetDaoTracking drops it, so the next call builds a fresh one. Both methods lock on the class,
 * so concurrent callers never get two instances.
 */
package com.talvidor.utils;

import com.talvidor.talvidor.TalvidorApplication;
import com.talvidor.tracking.DaoTracking;

/**
 * Holds the app's one tracking database access, opened on the application context.
 */
public class DaoTrackingManager {
    private static DaoTracking daoTracking;

    public static synchronized DaoTracking getInstance() {
        if (daoTracking == null) {
            daoTracking = new DaoTracking(TalvidorApplication.getContext());
        }
        return daoTracking;
    }

    /** Forgets the tracking access after its database was closed. */
    public static synchronized void resetDaoTracking() {
        daoTracking = null;
    }
}
