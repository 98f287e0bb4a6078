/*
 * Shows one job: the report fragment gets the job bundle as its arguments, and a button opens the
 * job's parts and services. The start/finish button reads the stored status each time, changes it
 * through the Dao, queues a status event for the server, and refreshes both itself and the report.
 * The activity listens on the EventBus only while started, turning the report's view request into
 * a read-only dialog of section and item lines.
 */
package com.talvidor.technicalsupport;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.talvidor.beans.Families;
import com.talvidor.beans.Item;
import com.talvidor.dao.Dao;
import com.talvidor.events.VerifyReportEvent;
import com.talvidor.fragment.ReportsJobDetailFragment;
import com.talvidor.roomDB.RoomDBSingleTone;
import com.talvidor.roomDB.entity.NotificationEventModels;
import com.talvidor.talvidor.PartsAndServicesList;
import com.talvidor.talvidor.SyncoteamNavigationActivity;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.Logger;
import com.talvidor.utils.SharedPref;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * One job: its report, from the bundle the job lists send, and its parts and services. The
 * technician starts the job here and finishes it once it is in progress.
 */
public class JobDetails extends AppCompatActivity {
    private String idIntervention;
    private Button startStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);
        Bundle job = getIntent().getExtras();
        // The id is kept for every later Dao call, for the parts screen and for the status event.
        idIntervention = job.getString(KEYS.CurrentJobs.ID);
        setTitle(job.getString(KEYS.CurrentJobs.TYPE));
        // After recreation the FragmentManager restores the report, so it is added only on first
        // creation. commitNow makes it findable at once by the later findFragmentById calls.
        if (savedInstanceState == null) {
            ReportsJobDetailFragment report = new ReportsJobDetailFragment();
            report.setArguments(job);
            getSupportFragmentManager().beginTransaction().add(R.id.jobDetailsContainer, report).commitNow();
        }
        findViewById(R.id.btnJobParts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened in parts-and-services mode, not as an invoice.
                startActivity(new Intent(JobDetails.this, PartsAndServicesList.class)
                        .putExtra(KEYS.Catalouge.ID_INTER, idIntervention)
                        .putExtra(KEYS.Catalouge.IS_INVOICE, false)
                        .putExtra(KEYS.Catalouge.IS_PARTS_AND_SERVICES, true));
            }
        });
        startStop = findViewById(R.id.btnJobStartStop);
        startStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrFinish();
            }
        });
        showStartStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so report events arrive only while the
        // screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** The job's status as stored now (3: in progress, 5 and 6: completed). */
    public int getUpdatedValueOfStatus() {
        return DaoManager.getInstance().getStatus(idIntervention);
    }

    /** Start is offered while the job is to do (1, 2), Finish while it is in progress (3). */
    private void showStartStop() {
        int status = getUpdatedValueOfStatus();
        // Statuses 1 to 3 show the button and anything else hides it; for example, at 5 the button
        // disappears after finishing.
        startStop.setVisibility(status >= 1 && status <= 3 ? View.VISIBLE : View.GONE);
        startStop.setText(status == 3 ? R.string.txt_finish_job : R.string.txt_start_job);
    }

    /**
     * Starting sets the job in progress and opens its time entry; finishing closes the time entry
     * and completes the job with its real end date. Either way an event tells the server.
     */
    private void startOrFinish() {
        Dao dao = DaoManager.getInstance();
        int status = getUpdatedValueOfStatus();
        int idUser = dao.getUser().getId();
        // The status read before the change picks the branch, and the start branch also receives
        // it.
        if (status == 3) {
            dao.setTimeClotInterventionForJobFinish(idIntervention, String.valueOf(idUser));
            dao.setRealEndDate(idIntervention);
            dao.updateStatutInterv(5, idIntervention);
        } else {
            dao.setTimeStartInterv(idIntervention, idUser, status);
        }
        // The status is read again after the change, so the event carries the new value; for
        // example, finishing a job that was at 3 sends 5.
        queueStatusEvent(dao.getIdCustomer(), getUpdatedValueOfStatus());
        showStartStop();
        ((ReportsJobDetailFragment) getSupportFragmentManager().findFragmentById(R.id.jobDetailsContainer)).doOnJobStartStop();
    }

    /** Queues the job's new status for the event receiver that the login stored, and schedules the upload. */
    private void queueStatusEvent(int idCustomer, int status) {
        final NotificationEventModels event;
        try {
            // The timestamp is formatted with Locale.US so the digits stay Western whatever the
            // device language.
            JSONObject value = new JSONObject()
                    .put("IdCustomer", idCustomer)
                    .put("IdJob", idIntervention)
                    .put("JobStatus", status)
                    .put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(System.currentTimeMillis()));
            // A random UUID identifies each event; the target URL is read from the settings stored
            // at login.
            event = new NotificationEventModels(UUID.randomUUID().toString(), SharedPref.getNotiUrlServer(this), value.toString());
        } catch (Exception e) {
            Logger.printException(e);
            return;
        }
        // The Room insert runs off the main thread, and scheduling follows on the same thread, so
        // the upload job is set up only after the event is stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RoomDBSingleTone.instance(JobDetails.this).roomDao().insertNotificationEventModels(event);
                SyncoteamNavigationActivity.scheduleEventUpload(JobDetails.this);
            }
        }).start();
    }

    /** The report's "view the report" link: each section with the items that their conditions keep and their values, read-only. */
    public void onEvent(VerifyReportEvent event) {
        Dao dao = DaoManager.getInstance();
        ReportsJobDetailFragment report = (ReportsJobDetailFragment) getSupportFragmentManager().findFragmentById(R.id.jobDetailsContainer);
        ArrayList<String> lines = new ArrayList<>();
        // Each section title is followed by its items, indented by four spaces; a null value
        // prints as empty, e.g. "    Pressure: ".
        for (Families section : dao.getSBCategory(idIntervention)) {
            lines.add(section.getNameFamily());
            for (Item item : report.cleanListItem(dao.getItemsForPreview(idIntervention, section.getIdFamily(), section.getIteration()))) {
                lines.add("    " + item.getNomItem() + ": " + (item.getValeurNet() == null ? "" : item.getValeurNet()));
            }
        }
        // No listener is set on the items, so they only display.
        new AlertDialog.Builder(this).setTitle(R.string.txt_view_report)
                .setItems(lines.toArray(new String[0]), null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
