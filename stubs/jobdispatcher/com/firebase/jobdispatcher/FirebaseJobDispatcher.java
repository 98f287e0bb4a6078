/*
 * Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): schedules and cancels jobs,
 * by tag, through Android's JobScheduler.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

public class FirebaseJobDispatcher {
    /** The shortest period Android allows a recurring job. */
    private static final long PERIOD_MILLIS = 15 * 60 * 1000L;

    private final Context context;

    public FirebaseJobDispatcher(Driver driver) {
        context = driver.getContext();
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(JobParameters.EXTRA_TAG, job.tag);
        // Jobs are keyed by tag hash rather than by tag as in the library, so tags with equal
        // hashes replace each other's jobs.
        JobInfo.Builder info = new JobInfo.Builder(id(job.tag), new ComponentName(context, job.service)).setExtras(extras);
        if (job.recurring) {
            // Every recurring job gets 15 minutes; the library takes the period from the job's
            // trigger.
            info.setPeriodic(PERIOD_MILLIS);
        }
        if (job.needsNetwork) {
            info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        scheduler().schedule(info.build());
    }

    public int cancel(String tag) {
        scheduler().cancel(id(tag));
        // Always 0, even when no job had this tag.
        return 0;
    }

    /** The JobScheduler id of the job with this tag. */
    static int id(String tag) {
        return tag.hashCode();
    }

    private JobScheduler scheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
