/*
 * Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): what a job waits for.
 */
package com.firebase.jobdispatcher;

public final class Constraint {
    /**
     * Only ON_ANY_NETWORK exists here; the library has further constraints.
     */
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
