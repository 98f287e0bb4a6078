/*
 * Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): the driver the app names.
 * Google Play services are not on these machines; the jobs go to Android's JobScheduler.
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Context getContext() {
        return context;
    }
}
