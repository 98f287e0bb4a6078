/*
 * Keeps the application instance in a static field for code that has no screen context, and
 * registers the tracking job creator with the job manager at startup.
 */
package com.talvidor.talvidor;

import android.app.Application;
import android.content.Context;

import com.evernote.android.job.JobManager;
import com.talvidor.tracking.TrackingSyncJob;

/**
 * The app; its context serves the parts that live longer than a screen (the Dao, the REST client).
 */
public class TalvidorApplication extends Application {
    private static TalvidorApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JobManager.create(this).addJobCreator(new TrackingSyncJob.Creator());
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return instance;
    }
}
