/*
 * Robolectric tests for NotificationJobService and ScheduledJobServiceOld, which work through rows
 * queued in the NotificationEventModels table. Each test signs in user tech2 and builds the
 * navigation activity in setUp, inserts rows with raw SQL, and calls onStartJob on the service
 * directly. It then polls with StandIn.waitFor until the rows left and the pending-job state match
 * what the test expects. The queued and scheduled helpers read the table and the JobScheduler's
 * pending jobs, so the assertions can wait for changes the service makes after onStartJob has
 * returned.
 */
package com.talvidor.JobDispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.firebase.jobdispatcher.JobParameters;
import com.talvidor.StandIn;
import com.talvidor.roomDB.RoomDBSingleTone;
import com.talvidor.talvidor.SyncoteamNavigationActivity;
import com.talvidor.utils.DaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class NotificationJobServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        StandIn.signIn(DaoManager.getInstance(), 2, "tech2", "secret2");
        // After setUp a NotificationJobService job is expected to be pending already:
        // anEmptyQueueCancelsTheJob asserts scheduled() before it queues anything.
        Robolectric.buildActivity(SyncoteamNavigationActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.closeDatabases();
    }

    /**
     * Queues a job-status event for the given job id under row id id, addressed to the
     * StandIn.EVENTS url.
     */
    private void queue(String id, String job) {
        queue(id, StandIn.EVENTS, event(job));
    }

    /** The stored value of a job-status event for this job. */
    private static String event(String job) {
        // The job id is concatenated into the JSON unescaped, so ids passed here must not contain
        // quotes or backslashes.
        return "{\"IdCustomer\":1,\"IdJob\":\"" + job + "\",\"JobStatus\":3,\"timestamp\":\"2026-12-15 10:00:00\"}";
    }

    /**
     * Writes straight through the Room open helper, so rows appear as though another part of the
     * app had queued them; the ids chosen here also set the order queued() reports.
     */
    private void queue(String id, String url, String value) {
        RoomDBSingleTone.instance(app).getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO NotificationEventModels (id, url, value) VALUES (?, ?, ?)",
                new Object[]{id, url, value});
    }

    /** The ids still queued, read past Room's main-thread check. */
    private String queued() {
        // Ids are joined with spaces and trimmed, so rows e1 and e3 give "e1 e3" and an empty
        // table gives "".
        StringBuilder ids = new StringBuilder();
        try (android.database.Cursor c = RoomDBSingleTone.instance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT id FROM NotificationEventModels ORDER BY id")) {
            while (c.moveToNext()) {
                ids.append(c.getString(0)).append(' ');
            }
        }
        return ids.toString().trim();
    }

    private boolean scheduled() {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // Matches on the service class name alone, so any pending job for
            // NotificationJobService counts, whatever its job id.
            if (job.getService().getClassName().equals(NotificationJobService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private NotificationJobService run() {
        NotificationJobService service = Robolectric.setupService(NotificationJobService.class);
        // The service is driven directly rather than through the scheduler, so the JobParameters
        // carry nothing.
        service.onStartJob(new JobParameters(null));
        return service;
    }

    @Test
    public void queuedEventsAreSentAndTheJobEnds() throws Exception {
        // Snapshot of what the server has received for tech2, compared after the run to show that
        // new events arrived.
        String before = StandIn.eventsReceived("tech2", "secret2");
        queue("e1", "0b1f6a2e-0007-4c1a-9e01-000000000007");
        queue("e2", "0b1f6a2e-0007-4c1a-9e01-000000000007");
        // e3 names a job the server is expected to refuse, so it should be the only row left
        // afterwards.
        queue("e3", "no-such-job");
        assertTrue(scheduled());

        NotificationJobService service = run();
        // Waits for both conditions together: the accepted rows are gone, and the refused e3 does
        // not keep the job scheduled.
        StandIn.waitFor(() -> queued().equals("e3") && !scheduled());
        String after = StandIn.eventsReceived("tech2", "secret2");
        assertTrue(after.length() > before.length());
        assertTrue(after.contains("0b1f6a2e-0007-4c1a-9e01-000000000007"));
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void anEventRefusedByItsUrlOrUnreadableIsKeptAndTheNextOnesAreSent() throws Exception {
        // e1 goes to a wrong path, e2 lacks most fields and e3 is valid; the test expects the
        // first two to stay queued while e3 is still sent.
        queue("e1", StandIn.EVENTS.replace("/events", "/no-such-service"), event("0b1f6a2e-0007-4c1a-9e01-000000000007"));
        queue("e2", StandIn.EVENTS, "{\"IdJob\":\"0b1f6a2e-0007-4c1a-9e01-000000000007\"}");
        queue("e3", "0b1f6a2e-0007-4c1a-9e01-000000000007");

        NotificationJobService service = run();
        StandIn.waitFor(() -> queued().equals("e1 e2") && !scheduled());
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void theOlderJobServiceMovesOnPastAnEventTheServerDoesNotTake() throws Exception {
        queue("e1", "no-such-job");
        queue("e2", "0b1f6a2e-0007-4c1a-9e01-000000000007");

        // Same queue shape as the refused case above, but the older service must also reach e2
        // after e1 is refused and then call jobFinished.
        ScheduledJobServiceOld service = Robolectric.setupService(ScheduledJobServiceOld.class);
        service.onStartJob(new JobParameters(null));
        StandIn.waitFor(() -> queued().equals("e1") && shadowOf(service).getIsJobFinished());
    }

    @Test
    public void anEmptyQueueCancelsTheJob() throws Exception {
        assertTrue(scheduled());
        NotificationJobService service = run();
        // With nothing queued the run should remove the pending job, leave the table empty and
        // still finish.
        StandIn.waitFor(() -> !scheduled());
        assertEquals("", queued());
        assertTrue(shadowOf(service).getIsJobFinished());
    }
}
