/*
 * Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry serves:
 * a job service that Android's JobScheduler runs directly.
 */
package com.firebase.jobdispatcher;

/**
 * Extends Android's JobService, where the library's JobService is a plain Service bound by its
 * driver.
 */
public abstract class JobService extends android.app.job.JobService {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params));
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        jobFinished(job.platform, needsReschedule);
    }
}
