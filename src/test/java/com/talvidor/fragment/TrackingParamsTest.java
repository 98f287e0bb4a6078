/*
 * Drives the tracking settings screen reached from SyncoteamNavigationActivity, and the
 * TrackingParameterService, under Robolectric. It checks both what the screen shows and what it
 * writes through DaoTracking. Every test starts from StandIn.syncedTech1 with GPS enabled and fine
 * location granted. Screen tests call open() before any lookup by view id, since it builds the
 * activity and reaches the screen. save() pairs the on/off toggle with the save button, and
 * alarmSet, trackingJobs and trackingNotified read the three effects that switching tracking on
 * must create and switching off must remove.
 */
package com.talvidor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evernote.android.job.JobManager;
import com.talvidor.StandIn;
import com.talvidor.talvidor.SyncoteamNavigationActivity;
import com.talvidor.talvidor2.R;
import com.talvidor.tracking.DaoTracking;
import com.talvidor.tracking.TrackingParameterService;
import com.talvidor.utils.DaoTrackingManager;
import com.talvidor.utils.TrackingPrefList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackingParamsTest {
    private Application app;
    /**
     * Set by open(); each call replaces it with a new activity, which the test of switching off
     * from a later screen relies on.
     */
    private SyncoteamNavigationActivity home;
    private DaoTracking tracking;
    private LocationManager locations;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIn.syncedTech1(app);
        tracking = DaoTrackingManager.getInstance();
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location starts enabled so the screen's controls start usable; the location-off test
        // turns the providers off itself before opening.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included, so databases opened during one
        // test are not carried into the next.
        StandIn.closeDatabases();
    }

    private void open() {
        // setup() takes the activity through create, start and resume before the tracking button
        // is clicked.
        home = Robolectric.buildActivity(SyncoteamNavigationActivity.class).setup().get();
        home.findViewById(R.id.btnHomeTracking).performClick();
        // Runs what the click posted to the main looper, so the screen's views exist before
        // findViewById is called on them.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void save(boolean on) {
        // The toggle's tag holds its state, and a null or non-Boolean tag counts as off. The
        // button is clicked only when that state differs from the wanted one: wanting on with a
        // null tag clicks once, while wanting off with a null tag clicks nothing.
        if (on != Boolean.TRUE.equals(home.findViewById(R.id.onOffTrackingSettingsTb).getTag())) {
            home.findViewById(R.id.onOffTrackingSettingsTb).performClick();
        }
        home.findViewById(R.id.idBtnSave).performClick();
        // Lets the work posted by the save click run before the tests read the store or the
        // scheduled alarm, job and notification.
        ShadowLooper.idleMainLooper();
    }

    private boolean alarmSet() {
        // Any pending alarm of the application counts here, not only one set by tracking.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm() != null;
    }

    private int trackingJobs() {
        // Counts scheduled job requests under this tag; the tests expect exactly one while
        // tracking is on and none after it is switched off.
        return JobManager.instance().getAllJobRequestsForTag("track_sync_tag").size();
    }

    private boolean trackingNotified() {
        // A null result for id 1986 means no such notification is showing.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1986) != null;
    }

    @Test
    public void theScreenShowsTheStoredSettings() {
        open();
        assertEquals("15", text(R.id.preodicityDataTv));
        assertEquals("5", text(R.id.frequencyDataTv));
        assertEquals("08:00 AM-06:00 PM", text(R.id.hoursofOperationDataTv));
        // Spaces are stripped so only the day names and their order are compared, whatever spacing
        // the view uses.
        assertEquals("Mon,Tue,Wed,Thu,Fri", text(R.id.dayaOfOperationDataSp).replace(" ", ""));
        assertTrue(home.findViewById(R.id.idBtnSave).isEnabled());
    }

    @Test
    public void withLocationOffTheControlsAreDisabledAndTheSettingsOffered() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Both providers are turned off so the screen finds no location source at all; it is then
        // expected to disable saving and prompt with the location message.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open();
        assertFalse(home.findViewById(R.id.idBtnSave).isEnabled());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.textEnableLocationServiceText), shadowOf(prompt).getMessage().toString());
    }

    @Test
    public void theDaysDialogChangesTheDaysAndRefusesNone() {
        open();
        home.findViewById(R.id.dayaOfOperationDataSp).performClick();
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // After these five clicks the dialog's OK is expected to refuse with the select-days
        // toast, so the days cannot be saved empty and the displayed days stay as they were.
        for (int id : new int[]{R.id.j1, R.id.j2, R.id.j3, R.id.j4, R.id.j5}) {
            ((CheckBox) days.findViewById(id)).performClick();
        }
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.textPleaseSelectDays), ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.dayaOfOperationDataSp).performClick();
        days = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) days.findViewById(R.id.j6)).performClick();
        // With the sixth box clicked as well, OK is accepted and Sat joins the shown days.
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Mon,Tue,Wed,Thu,Fri,Sat", text(R.id.dayaOfOperationDataSp).replace(" ", ""));
        // Saving with tracking left off still writes the edited settings to the store.
        save(false);
        // Days are stored as seven dash-separated slots: Mon to Fri read "2-3-4-5-6-0-0" in the
        // save-on test, and adding Sat turns the sixth slot from 0 to 7.
        assertEquals("2-3-4-5-6-7-0", tracking.getSessiondata("jours"));
    }

    @Test
    public void theHoursDialogKeepsTheStartAQuarterBeforeTheEnd() {
        open();
        home.findViewById(R.id.hoursofOperationDataTv).performClick();
        AlertDialog hours = ShadowAlertDialog.getLatestAlertDialog();
        hours.findViewById(R.id.arrowBtnUpDownStartTime).performClick();
        ((TimePicker) hours.findViewById(R.id.StartTime)).setHour(19);
        // 19:00 lies after the 18:00 end, so the start is pulled back to a quarter before it:
        // 18:00 minus 15 minutes is 17:45, shown as 05:45 PM.
        assertEquals("05:45 PM", ((TextView) hours.findViewById(R.id.heurDebut)).getText().toString());
        hours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("05:45 PM-06:00 PM", text(R.id.hoursofOperationDataTv));

        save(false);
        // The store keeps the start in 24-hour "HH:mm" form, not the 12-hour form the screen
        // shows.
        assertEquals("17:45", tracking.getSessiondata("heur1"));
    }

    @Test
    public void savingChecksThePeriodAndFrequency() {
        open();
        ((EditText) home.findViewById(R.id.preodicityDataTv)).setText("");
        // An empty period is refused with its toast before anything is saved.
        save(true);
        assertEquals(app.getString(R.string.textPleaseEnterPreodicity), ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.preodicityDataTv)).setText("30");
        ((EditText) home.findViewById(R.id.frequencyDataTv)).setText("0");
        save(true);
        assertEquals(app.getString(R.string.textPleaseEnterFrequency), ShadowToast.getTextOfLatestToast());
        // Both refusals leave tracking off: neither the empty period nor the zero frequency lets
        // the save switch it on.
        assertEquals("off", tracking.getSessiondata("tracking"));
    }

    @Test
    public void savingOnSchedulesTrackingAndSavingOffCancelsIt() {
        open();
        ((EditText) home.findViewById(R.id.preodicityDataTv)).setText("30");
        ((EditText) home.findViewById(R.id.frequencyDataTv)).setText("10");
        // A valid on save writes the period and frequency typed, keeps the stored days and hours,
        // and sets the alarm, one job and the notification together.
        save(true);
        assertEquals("on", tracking.getSessiondata("tracking"));
        assertEquals("30", tracking.getSessiondata("periode"));
        assertEquals("10", tracking.getSessiondata("frequence"));
        assertEquals("2-3-4-5-6-0-0", tracking.getSessiondata("jours"));
        assertEquals("08:00", tracking.getSessiondata("heur1"));
        assertEquals("18:00", tracking.getSessiondata("heur2"));
        assertTrue(alarmSet());
        assertEquals(1, trackingJobs());
        assertTrue(trackingNotified());

        // Switching off must undo all three effects, not only the stored flag.
        save(false);
        assertEquals("off", tracking.getSessiondata("tracking"));
        assertFalse(alarmSet());
        assertEquals(0, trackingJobs());
        assertFalse(trackingNotified());
    }

    @Test
    public void trackingSwitchedOnOnAnEarlierScreenIsStoppedFromANewOne() {
        open();
        save(true);
        // The second open() builds a new activity. The off save therefore comes from a screen that
        // did not schedule the alarm or job, and they must still be cancelled.
        open();
        save(false);
        assertFalse(alarmSet());
        assertEquals(0, trackingJobs());
    }

    @Test
    public void onFirstUseTheScreenOpensAndOffersItsDaysAndHours() {
        tracking.setSessiondata("jours", "");
        tracking.setSessiondata("heur1", "");
        // With the stored days and hours blank, the screen must still open, show a single chosen
        // day as "Mon" and still open its hours dialog.
        tracking.setSessiondata("heur2", "");
        open();
        home.findViewById(R.id.dayaOfOperationDataSp).performClick();
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) days.findViewById(R.id.j1)).performClick();
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Mon", text(R.id.dayaOfOperationDataSp));

        home.findViewById(R.id.hoursofOperationDataTv).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void withStoredPositionsSavingSyncsThemFirst() throws Exception {
        // A position is stored under 1 before saving, so the on save has pending positions to deal
        // with.
        tracking.insertPosition(1, 48.85, 2.35);
        open();
        save(true);
        // Here the save completes asynchronously, so the test waits for the "on" flag rather than
        // reading it at once. By then the count of positions stored under 1 is expected to be
        // zero.
        StandIn.waitFor(() -> "on".equals(tracking.getSessiondata("tracking")));
        assertEquals(0, tracking.getTrackingLocationCount(1));
        // The alarm may be set after the flag, so it is waited for separately.
        StandIn.waitFor(this::alarmSet);
        assertEquals(1, trackingJobs());
    }

    @Test
    public void theServiceRecordsPositionsWithinTheHoursOnly() {
        tracking.setSessiondata("tracking", "on");
        // All seven day numbers and nearly the whole day are set, so the current time falls inside
        // the tracking hours whenever the test runs.
        tracking.setSessiondata("jours", "1-2-3-4-5-6-7");
        tracking.setSessiondata("heur1", "00:00");
        tracking.setSessiondata("heur2", "23:59");
        ServiceController<TrackingParameterService> service = Robolectric.buildService(TrackingParameterService.class).create().startCommand(0, 1);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.86);
        here.setLongitude(2.34);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        ShadowLooper.idleMainLooper();
        // The one simulated fix must be recorded as one position under 1.
        assertEquals(1, tracking.getTrackingLocationCount(1));
        // The first service is destroyed so that the fix simulated below can only reach the second
        // service.
        service.destroy();

        tracking.setSessiondata("heur1", "00:00");
        // Equal start and end times leave no tracking hours, so the new service is expected to
        // stop itself as soon as it starts.
        tracking.setSessiondata("heur2", "00:00");
        TrackingParameterService outside = Robolectric.buildService(TrackingParameterService.class).create().startCommand(0, 2).get();
        assertTrue(shadowOf(outside).isStoppedBySelf());
        shadowOf(locations).simulateLocation(here);
        ShadowLooper.idleMainLooper();
        // The count stays at 1 because no running service recorded the second fix.
        assertEquals(1, tracking.getTrackingLocationCount(1));
    }

    @Test
    public void aDoubleTapTogglesTheDebugLogAndMailsIt() {
        open();
        home.findViewById(R.id.lay_debug_mode).performClick();
        // Two clicks in a row form the double tap that switches the log on; the next two switch it
        // off.
        home.findViewById(R.id.lay_debug_mode).performClick();
        assertEquals("Tracking log enabled", ShadowToast.getTextOfLatestToast());
        new TrackingPrefList().addTrackingPoint(app, 48.85, 2.35, "2026-12-15 10:00:00");
        home.findViewById(R.id.lay_debug_mode).performClick();
        home.findViewById(R.id.lay_debug_mode).performClick();
        assertEquals("Tracking log disabled", ShadowToast.getTextOfLatestToast());
        // The started activity is a chooser; the mail intent it offers is carried in its
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The logged point appears in the mail text as latitude, longitude and time joined by " ,
        // ".
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("48.85 , 2.35 , 2026-12-15 10:00:00"));
    }
}
