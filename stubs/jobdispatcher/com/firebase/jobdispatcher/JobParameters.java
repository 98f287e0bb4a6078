/*
 * Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): the job being run.
 */
package com.firebase.jobdispatcher;

public class JobParameters {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    final android.app.job.JobParameters platform;

    public JobParameters(android.app.job.JobParameters platform) {
        this.platform = platform;
    }

    public String getTag() {
        // Only the tag is read; the library also gives extras, trigger and constraints.
        return platform == null ? null : platform.getExtras().getString(EXTRA_TAG);
    }
}
