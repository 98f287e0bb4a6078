package com.talvidor.talvidor;

import android.os.Bundle;
import android.widget.TextView;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.talvidor.JobDispatcher.NotificationJobService;
import com.talvidor.baseactivity.SyncroTeamBaseActivity;
import com.talvidor.beans.User;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;

/**
 * Home: the signed-in technician and the entries to each part of the app.
 */
public class SyncoteamNavigationActivity extends SyncroTeamBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        User user = DaoManager.getInstance().getUser();
        ((TextView) findViewById(R.id.txtHomeUser)).setText(user == null ? "" : user.getLogin());
        scheduleEventUpload();
    }

    /** The queued job-status events go out whenever a network is there. */
    private void scheduleEventUpload() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        dispatcher.mustSchedule(dispatcher.newJobBuilder()
                .setService(NotificationJobService.class)
                .setTag("CheckNetUpdateDb")
                .setRecurring(true)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build());
    }
}
