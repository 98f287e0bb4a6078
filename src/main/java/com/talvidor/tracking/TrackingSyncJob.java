/*
 * Runs one tracking upload under android-job. The Creator maps the tag to a new job. onRunJob
 * reads the stored user from the shared Dao and passes that user's login, password and domain,
 * plus Dao.script, to the tracking database's sync. The Result it returns tells the scheduler
 * whether the run is over or should be retried.
 */
package com.talvidor.tracking;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.talvidor.beans.User;
import com.talvidor.dao.Dao;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.DaoTrackingManager;
import com.talvidor.utils.Logger;

/**
 * The "track_sync_tag" job: sends the stored positions to the sync server.
 */
public class TrackingSyncJob extends Job {
    public static final String TAG = "track_sync_tag";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        Dao dao = DaoManager.getInstance();
        User user = dao.getUser();
        // Without a stored user there is nobody to sync as, so FAILURE ends the run without asking
        // for a retry.
        if (user == null) {
            return Result.FAILURE;
        }
        try {
            DaoTrackingManager.getInstance().sync(user.getLogin(), user.getPwd(), dao.getUserDomain(), Dao.script);
            return Result.SUCCESS;
        } catch (Exception e) {
            Logger.printException(e);
            return Result.RESCHEDULE;
        }
    }

    /** Makes the app's jobs for android-job. */
    public static class Creator implements JobCreator {
        @Override
        public Job create(@NonNull String tag) {
            // Null for any other tag leaves that tag to other creators registered with the job
            // manager.
            return TAG.equals(tag) ? new TrackingSyncJob() : null;
        }
    }
}
