/*
 * Robolectric tests of DrivingModeDialog shown over SyncoteamNavigationActivity for payable and
 * private trips. setUp loads tech1's synced data and gives the app a working GPS provider. open
 * shows the dialog under the tag "driving", and tap clicks inside it. After the OK tap,
 * startTheService starts CalcDistanceService by hand from the intent the tap recorded, and moveTo
 * feeds it GPS fixes. points and record then read the stored coordinates and the T_CONGE row to
 * check what the trip saved. Calls must keep this order, because the service intent only exists
 * after OK.
 */
package com.talvidor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.StandIn;
import com.talvidor.beans.Conge;
import com.talvidor.dao.Dao;
import com.talvidor.roomDB.RoomDBSingleTone;
import com.talvidor.talvidor.SyncoteamNavigationActivity;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.CalcDistanceService;
import com.talvidor.utils.DaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DrivingModeTest {
    private static final String RUNNING_JOB = "0b1f6a2e-0003-4c1a-9e01-000000000003";
    /**
     * Type values passed to newInstance and to addUnavailabilityAndReturnID. The tests expect 2 to
     * clock in and measure distance, 3 to close what is open, and 4 to create an open working-time
     * record.
     */
    private static final int PAYABLE_TRAVEL = 2;
    private static final int PRIVATE_TRIP = 3;
    private static final int WORKING_TIME = 4;

    private Application app;
    private Dao dao;
    private LocationManager locations;
    private SyncoteamNavigationActivity home;
    private ServiceController<CalcDistanceService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dao = StandIn.syncedTech1(app);
        // Fine location permission and an enabled GPS provider are set before any screen opens, so
        // the dialog and the service can get fixes from the shadow LocationManager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() throws Exception {
        StandIn.closeDatabases();
    }

    private SyncoteamNavigationActivity openHome() {
        // setup drives the activity through create, start and resume. Idling the main looper then
        // runs the work it posted, such as reopening an unfinished trip's dialog.
        home = Robolectric.buildActivity(SyncoteamNavigationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    private DrivingModeDialog driving() {
        // Looks the dialog up by tag on every call instead of caching it, because openHome can
        // build a new activity. Returns null once the dialog is gone.
        return (DrivingModeDialog) home.getSupportFragmentManager().findFragmentByTag("driving");
    }

    private void open(int type, String name) {
        openHome();
        // Shown under the tag that driving() searches for. Idling commits the fragment transaction
        // and creates the dialog's view.
        DrivingModeDialog.newInstance("", type, name).show(home.getSupportFragmentManager(), "driving");
        ShadowLooper.idleMainLooper();
    }

    private void tap(int id) throws InterruptedException {
        // the start button ignores taps within 1.5 s of the clock's start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The click goes to the dialog's current view, and the looper is idled so posted work and
        // fragment changes finish before the test checks anything.
        driving().getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String trip() {
        return ((TextView) driving().getView().findViewById(R.id.txt_trip_in_km)).getText().toString();
    }

    private void startTheService() {
        // Takes the service intent recorded by the OK tap and builds CalcDistanceService with it,
        // delivering one start command. Called before OK, there is no intent to take and started
        // is null.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CalcDistanceService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(CalcDistanceService.class, started).create().startCommand(0, 1);
    }

    private void moveTo(double latitude, double longitude) {
        // Each fix is ten seconds after the last, with both wall time and elapsed realtime set. A
        // step of 0.0090 degrees of latitude at longitude 2.35 is about 1 km, so three fixes make
        // the 2.00 km asserted below.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(here);
        ShadowLooper.idleMainLooper();
    }

    private Conge openClockIn() {
        // Returns the first clock-in with no end date, meaning one still open, or null when all
        // are closed.
        for (Conge conge : dao.getClockIn()) {
            if (conge.getDtFin() == null) {
                return conge;
            }
        }
        return null;
    }

    private int points() {
        // Counts rows in the Room table LocationCoordinates directly through the open helper.
        // try-with-resources closes the cursor.
        try (Cursor c = RoomDBSingleTone.instance(app).getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM LocationCoordinates")) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private String[] record(String idRemote) throws Exception {
        // Reads one T_CONGE row by travel id as strings, in the order end date, distance, end
        // latitude, start latitude, so index 3 is the start and index 2 is the end. Fails if the
        // row is missing.
        PreparedStatement ps = dao.connDao.prepareStatement("SELECT DT_FIN, DISTANCE, LAT_END, LAT_START FROM T_CONGE WHERE ID_REMOTE = ?");
        ps.set(1, idRemote);
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        String[] values = {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)};
        rs.close();
        ps.close();
        return values;
    }

    @Test
    public void aPayableTripClocksInMeasuresTheDistanceAndArrives() throws Exception {
        // The job is put at status 3 first, and the payable trip must move it to 4.
        dao.updateStatutInterv(3, RUNNING_JOB);
        open(PAYABLE_TRAVEL, "Travel to a job");
        assertEquals("Trip: 0.00 km", trip());
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        View window = driving().getDialog().getWindow().getDecorView();
        // The window must be 90% of the screen width and 60% of its height, truncated to int, and
        // the dialog's root view must fill it.
        assertEquals((int) (screen.widthPixels * 0.9), window.getWidth());
        assertEquals((int) (screen.heightPixels * 0.6), window.getHeight());
        assertEquals(window.getWidth(), driving().getView().getWidth());
        assertEquals(window.getHeight(), driving().getView().getHeight());
        assertNull(openClockIn());

        tap(R.id.txt_ok);
        // The test waits until the arrived layout shows before checking for an open clock-in and
        // status 4.
        StandIn.waitFor(() -> driving().getView().findViewById(R.id.lay_driving_arrived).getVisibility() == View.VISIBLE);
        assertNotNull(openClockIn());
        assertEquals(4, dao.getStatus(RUNNING_JOB));
        // The open trip's travel id is the key that record uses to find the T_CONGE row.
        String trip = dao.isDrivingStarted().getIdTravel();

        startTheService();
        moveTo(48.8500, 2.3500);
        moveTo(48.8590, 2.3500);
        moveTo(48.8680, 2.3500);
        // Three fixes must also be stored as three LocationCoordinates rows, and the first fix's
        // latitude becomes LAT_START.
        assertEquals("Trip: 2.00 km", trip());
        StandIn.waitFor(() -> points() == 3);
        assertEquals("48.85", record(trip)[3].substring(0, 5));

        // Arriving must close the trip: nothing is driving, the stored points are cleared, and the
        // row gets an end date, distance "2" and the last fix as LAT_END. The service is destroyed
        // by the test itself.
        tap(R.id.txt_arrived);
        service.destroy();
        ShadowLooper.idleMainLooper();
        StandIn.waitFor(() -> dao.isDrivingStarted() == null && points() == 0);
        String[] closed = record(trip);
        assertNotNull(closed[0]);
        assertEquals("2", closed[1]);
        assertEquals("48.868", closed[2].substring(0, 6));
    }

    @Test
    public void aNonPayableTripClocksOutWhatIsOpen() throws Exception {
        // A working-time record is opened one hour in the past, formatted yyyy-MM-dd HH:mm:ss with
        // no end date, so the private trip has an open clock-in to close.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 3600000));
        assertNotNull(dao.addUnavailabilityAndReturnID(null, WORKING_TIME, 0, now, null, ""));
        assertNotNull(openClockIn());

        open(PRIVATE_TRIP, "Private trip");
        tap(R.id.txt_ok);
        StandIn.waitFor(() -> dao.isDrivingStarted() != null);
        assertNull(openClockIn());
    }

    @Test
    public void undoGoesBackToTheChooser() throws Exception {
        open(PRIVATE_TRIP, "Private trip");
        // Undo must remove the driving dialog and show ClockJobTravelActDialog, which is
        // registered under the empty tag.
        tap(R.id.txt_undo);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("") instanceof ClockJobTravelActDialog);
        assertNull(driving());
    }

    @Test
    public void aReopenedScreenResumesTheTripWithItsDistance() throws Exception {
        open(PAYABLE_TRAVEL, "Travel to a job");
        tap(R.id.txt_ok);
        StandIn.waitFor(() -> dao.isDrivingStarted() != null);
        startTheService();
        moveTo(48.8500, 2.3500);
        moveTo(48.8590, 2.3500);
        StandIn.waitFor(() -> points() == 2);
        // One kilometre and two stored points exist before the dialog is dismissed and the service
        // destroyed, so the reopened screen has only stored data to rebuild the trip from.
        driving().dismiss();
        service.destroy();
        ShadowLooper.idleMainLooper();

        // A new activity must show the driving dialog again, reach the saved 1.00 km and open
        // straight at the arrived layout.
        openHome();
        assertNotNull(driving());
        StandIn.waitFor(() -> "Trip: 1.00 km".equals(trip()));
        assertEquals(View.VISIBLE, driving().getView().findViewById(R.id.lay_driving_arrived).getVisibility());
        assertNotNull(dao.isDrivingStarted());
    }
}
