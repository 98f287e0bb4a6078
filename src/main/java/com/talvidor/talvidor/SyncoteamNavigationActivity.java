/*
 * Shows the home menu with the signed-in login and wires each entry either to a separate activity
 * or to a fragment swapped into homeContainer on the back stack. A back-stack listener switches
 * between the menu and the container, so the menu shows exactly when the stack is empty. The sync
 * action runs the Dao sync on a worker thread and reports the result on the UI thread, letting the
 * shown BaseFragment reload. On creation it also schedules the recurring event upload and reopens
 * the driving dialog for a trip still in progress. Other screens call the static upload scheduler
 * and the tracking notification pair.
 */
package com.talvidor.talvidor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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
import com.talvidor.customtoast.Crouton;
import com.talvidor.customtoast.Style;
import com.talvidor.dialogs.ClockJobTravelActDialog;
import com.talvidor.dialogs.DrivingModeDialog;
import com.talvidor.fragment.BaseFragment;
import com.talvidor.fragment.EquipmentsListFragment;
import com.talvidor.fragment.ReportsWithoutDateFragment;
import com.talvidor.fragment.InventoryFragment;
import com.talvidor.fragment.ToComeJobsFragment;
import com.talvidor.fragment.TrackingParamsFragment;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.Logger;
import com.talvidor.utils.TalvidorUitls;

/**
 * Home: the signed-in technician and the entries to each part of the app.
 */
public class SyncoteamNavigationActivity extends SyncroTeamBaseActivity {
    /** The ongoing notification that says tracking is on. */
    static final int TRACKING_NOTIFICATION = 1986;
    /**
     * Channel id used on Android 8 and later, where notifications need a channel; reusing the id
     * keeps the existing channel instead of adding another.
     */
    private static final String TRACKING_CHANNEL = "tracking";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        User user = DaoManager.getInstance().getUser();
        ((TextView) findViewById(R.id.txtHomeUser)).setText(user == null ? "" : user.getLogin());
        // This runs on every creation, so the recurring, tagged job is registered again each time
        // the home screen opens.
        scheduleEventUpload(this);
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
        // The check inside keeps a recreated activity from showing a second driving dialog.
        resumeTrip();
        openOnClick(R.id.btnHomeClientsNew, ClientListNew.class);
        showOnClick(R.id.btnHomeEquipment, EquipmentsListFragment.class);
        showOnClick(R.id.btnHomeInventory, InventoryFragment.class);
        // Each fragment entry adds one back-stack entry, so Back pops it and a count of 0 brings
        // the menu back. For example, after opening Reports the count is 1 and the container
        // shows; after Back it is 0 and the menu shows.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                boolean menu = getSupportFragmentManager().getBackStackEntryCount() == 0;
                findViewById(R.id.homeMenu).setVisibility(menu ? View.VISIBLE : View.GONE);
                findViewById(R.id.homeContainer).setVisibility(menu ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the sync item is handled here; every other item goes to the base class.
        if (item.getItemId() != R.id.action_sync) {
            return super.onOptionsItemSelected(item);
        }
        if (TalvidorUitls.isNetworkAvailable(this)) {
            synchronise();
        } else {
            // Without a network nothing runs, but the item still counts as consumed.
            TalvidorUitls.showToastMessage(this);
        }
        return true;
    }

    /**
     * Runs the signed-in user's sync off the main thread and shows its outcome as the login does;
     * once it is done, the screen shown reloads through its helper.
     */
    private void synchronise() {
        // The dialog is indeterminate and not cancelable, so the user waits until the worker
        // thread's result dismisses it.
        final ProgressDialog progress = ProgressDialog.show(this, getString(R.string.textPleaseWaitLable), getString(R.string.msg_synch), true, false);
        final User user = DaoManager.getInstance().getUser();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // "ok" marks success. Any exception replaces it with the refusal text built by the
                // login screen, so a failed sync shows the same message as a failed login.
                String outcome = "ok";
                try {
                    DaoManager.getInstance().sync(user.getLogin(), user.getPwd());
                } catch (Exception e) {
                    Logger.printException(e);
                    outcome = Login_Syncroteam_Old.refusalOf(e, false);
                }
                final String reason = outcome;
                // The dialog, the message and the fragment must be touched on the main thread, so
                // the result is handed back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        if (!reason.equals("ok")) {
                            Login_Syncroteam_Old.showRefusal(SyncoteamNavigationActivity.this, reason);
                            return;
                        }
                        Crouton.makeText(SyncoteamNavigationActivity.this, getString(R.string.msg_synch_ok), Style.ALERT).show();
                        // Only a fragment in the container that extends BaseFragment reloads;
                        // while the menu is shown there is none, and nothing reloads.
                        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.homeContainer);
                        if (shown instanceof BaseFragment) {
                            ((BaseFragment) shown).doOnSyncronize();
                        }
                    }
                });
            }
        }).start();
    }

    /** A trip started before is shown again, with its distance so far. */
    private void resumeTrip() {
        TravelActivity trip = DaoManager.getInstance().isDrivingStarted();
        // The tag check matters after recreation, when the FragmentManager has already restored
        // the dialog.
        if (trip != null && getSupportFragmentManager().findFragmentByTag("driving") == null) {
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
                // The fragment is built by class name through the fragment factory, so each class
                // passed in needs a constructor the factory can call. replace plus addToBackStack
                // lets Back restore the menu.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.homeContainer, getSupportFragmentManager().getFragmentFactory()
                                .instantiate(getClassLoader(), screen.getName()))
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    /** The queued job-status events go out whenever a network is there. */
    public static void scheduleEventUpload(Context context) {
        // Uses Google Play services as the driver. mustSchedule throws if the job cannot be
        // scheduled, rather than returning a result code.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // The job keeps recurring and runs only while some network is connected; the fixed tag
        // identifies it across the calls made here and from JobDetails.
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
        // Channels exist only from Android 8; older versions use the builder without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(TRACKING_CHANNEL, getString(R.string.txt_home_tracking),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, TRACKING_CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        // The fixed id means a second call replaces the notification instead of adding one, and
        // removeTrackingParamsFunc cancels it by the same id. Ongoing keeps the user from swiping
        // it away.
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
