package com.talvidor.talvidor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.talvidor.JobDispatcher.NotificationJobService;
import com.talvidor.baseactivity.SyncroTeamBaseActivity;
import com.talvidor.beans.TravelActivity;
import com.talvidor.beans.User;
import com.talvidor.dialogs.ClockJobTravelActDialog;
import com.talvidor.dialogs.DrivingModeDialog;
import com.talvidor.fragment.EquipmentsListFragment;
import com.talvidor.fragment.ReportsWithoutDateFragment;
import com.talvidor.fragment.InventoryFragment;
import com.talvidor.fragment.ToComeJobsFragment;
import com.talvidor.fragment.TrackingParamsFragment;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;

/**
 * Home: the signed-in technician and the entries to each part of the app.
 */
public class SyncoteamNavigationActivity extends SyncroTeamBaseActivity {
    /** The ongoing notification that says tracking is on. */
    private static final int TRACKING_NOTIFICATION = 1986;
    private static final String TRACKING_CHANNEL = "tracking";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        User user = DaoManager.getInstance().getUser();
        ((TextView) findViewById(R.id.txtHomeUser)).setText(user == null ? "" : user.getLogin());
        scheduleEventUpload();
        showOnClick(R.id.btnHomeToCome, ToComeJobsFragment.class);
        showOnClick(R.id.btnHomeReports, ReportsWithoutDateFragment.class);
        openOnClick(R.id.btnHomeClients, ClientList.class);
        showOnClick(R.id.btnHomeTracking, TrackingParamsFragment.class);
        findViewById(R.id.btnHomeDriving).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClockJobTravelActDialog.newInstance(true).show(getSupportFragmentManager(), "travel");
            }
        });
        resumeTrip();
        openOnClick(R.id.btnHomeClientsNew, ClientListNew.class);
        showOnClick(R.id.btnHomeEquipment, EquipmentsListFragment.class);
        showOnClick(R.id.btnHomeInventory, InventoryFragment.class);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                boolean menu = getSupportFragmentManager().getBackStackEntryCount() == 0;
                findViewById(R.id.homeMenu).setVisibility(menu ? View.VISIBLE : View.GONE);
                findViewById(R.id.homeContainer).setVisibility(menu ? View.GONE : View.VISIBLE);
            }
        });
    }

    /** A trip started before is shown again, with its distance so far. */
    private void resumeTrip() {
        TravelActivity trip = DaoManager.getInstance().isDrivingStarted();
        if (trip != null) {
            DrivingModeDialog.newInstance(trip.getIdTravel(), trip.getIdType(), trip.getTravelName())
                    .show(getSupportFragmentManager(), "driving");
        }
    }

    /** The entry opens a screen of its own. */
    private void openOnClick(int entry, final Class<?> screen) {
        findViewById(entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SyncoteamNavigationActivity.this, screen));
            }
        });
    }

    /** The entry shows a fragment in place of the menu; Back brings the menu again. */
    private void showOnClick(int entry, final Class<? extends Fragment> screen) {
        findViewById(entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.homeContainer, getSupportFragmentManager().getFragmentFactory()
                                .instantiate(getClassLoader(), screen.getName()))
                        .addToBackStack(null)
                        .commit();
            }
        });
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

    /** Tracking was switched on: an ongoing notification says so. It may be called from any thread. */
    public void callingTrackingParamsFunc() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(TRACKING_CHANNEL, getString(R.string.txt_home_tracking),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, TRACKING_CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        manager.notify(TRACKING_NOTIFICATION, builder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.txt_tracking_on))
                .setOngoing(true)
                .build());
    }

    /** Tracking was switched off. */
    public void removeTrackingParamsFunc() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(TRACKING_NOTIFICATION);
    }
}
