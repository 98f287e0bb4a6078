package com.talvidor.talvidor;

import android.content.Intent;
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
import com.talvidor.beans.User;
import com.talvidor.fragment.EquipmentsListFragment;
import com.talvidor.fragment.ReportsWithoutDateFragment;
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
        showOnClick(R.id.btnHomeReports, ReportsWithoutDateFragment.class);
        openOnClick(R.id.btnHomeClients, ClientList.class);
        openOnClick(R.id.btnHomeClientsNew, ClientListNew.class);
        showOnClick(R.id.btnHomeEquipment, EquipmentsListFragment.class);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                boolean menu = getSupportFragmentManager().getBackStackEntryCount() == 0;
                findViewById(R.id.homeMenu).setVisibility(menu ? View.VISIBLE : View.GONE);
                findViewById(R.id.homeContainer).setVisibility(menu ? View.GONE : View.VISIBLE);
            }
        });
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
}
