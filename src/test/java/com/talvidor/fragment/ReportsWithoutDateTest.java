/*
 * Robolectric tests of ReportsWithoutDateFragment, opened from the home screen's reports button
 * over tech1's synced data. The test class registers itself on the default EventBus and counts
 * each EnableSynchronizationAddJobEvent as one list load. loaded(n) waits for the nth load, so
 * every action that reloads the list must be followed by loaded with the next number. column binds
 * every adapter position into a new holder to read one TextView, which includes rows that are off
 * screen. The tests cover paging, the search bar and scanner, every sort order, a sort dialog that
 * survives recreation, and the home sync action.
 */
package com.talvidor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.sap.ultralitejni17.PreparedStatement;
import com.talvidor.StandIn;
import com.talvidor.beans.EnableSynchronizationAddJobEvent;
import com.talvidor.dao.Dao;
import com.talvidor.talvidor.SyncoteamNavigationActivity;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.ScannerBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ReportsWithoutDateTest {
    private static final String COMPLETED_JOB = "0b1f6a2e-0006-4c1a-9e01-000000000006";
    private Application app;
    private ActivityController<SyncoteamNavigationActivity> screen;
    private SyncoteamNavigationActivity home;
    private ReportsWithoutDateFragment fragment;
    private RecyclerView list;
    private int loads;

    /**
     * EventBus calls this for each load event. The count is never reset within a test, so the
     * targets passed to loaded keep adding up.
     */
    public void onEvent(EnableSynchronizationAddJobEvent event) {
        loads++;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIn.syncedTech1(app);
        // Registered before the activity is built, so the first load, set off by the reports
        // button, is counted.
        EventBus.getDefault().register(this);
        screen = Robolectric.buildActivity(SyncoteamNavigationActivity.class).setup();
        home = screen.get();
        // The fragment and the list are read only after the first load finishes.
        home.findViewById(R.id.btnHomeReports).performClick();
        loaded(1);
        fragment = (ReportsWithoutDateFragment) home.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
        list = home.findViewById(R.id.rv_report_without_date);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StandIn.closeDatabases();
    }

    private void loaded(int count) throws InterruptedException {
        // Waits until at least count loads have been seen. Because the count runs across the whole
        // test, the first reload after setUp is load 2.
        final int wanted = count;
        StandIn.waitFor(() -> loads >= wanted);
    }

    private List<String> column(int id) {
        List<String> values = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Builds and binds a new holder for each position instead of reading laid-out
            // children, so rows off screen are read too. A row without the given view id would
            // throw.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            values.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return values;
    }

    private void search(String text) {
        ((EditText) home.findViewById(R.id.ed_search_all_jobs)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /**
     * True when no value comes after the next one, ignoring case. Empty and single-element lists
     * count as sorted.
     */
    private static boolean sorted(List<String> values) {
        for (int i = 1; i < values.size(); i++) {
            if (values.get(i - 1).compareToIgnoreCase(values.get(i)) > 0) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void theListShowsTheLast30DaysByDayAndPagesOnScroll() throws Exception {
        // The first page holds 20 rows. Scrolling far down and idling for one second must load the
        // next page, reaching 22 rows that include REF-105 but not REF-106.
        assertEquals(20, list.getAdapter().getItemCount());
        List<String> types = column(R.id.txtJobType);
        assertEquals("#REF-200 - Maintenance", types.get(0));
        assertEquals("Client 06", column(R.id.txtJobClient).get(0));
        assertEquals("Client 06 - Bordeaux", column(R.id.txtJobPlace).get(0));
        assertTrue(column(R.id.txtJobHeader).get(0).length() > 0);

        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(22, list.getAdapter().getItemCount());
        assertTrue(column(R.id.txtJobType).contains("#REF-105 - Repair"));
        assertTrue(!column(R.id.txtJobType).contains("#REF-106 - Maintenance"));
    }

    @Test
    public void theSearchActionShowsTheBarToSearchAndScan() throws Exception {
        View bar = home.findViewById(R.id.lin_search_sort);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The bar starts hidden, moved up by its full height. The search action slides it to zero
        // and a second click slides it back, each after one second of idle time.
        assertTrue(bar.getHeight() > 0);
        assertEquals(-bar.getHeight(), bar.getTranslationY(), 0);
        home.findViewById(R.id.action_search).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, bar.getTranslationY(), 0);

        // "garage" must narrow the list to the single Garage Dupont row, and clearing the text
        // restores the 20-row page.
        search("garage");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Garage Dupont", column(R.id.txtJobClient).get(0));
        search("");
        assertEquals(20, list.getAdapter().getItemCount());

        home.findViewById(R.id.ic_barcode).performClick();
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ScannerBar.class.getName(), scan.getComponent().getClassName());
        // The scan is answered as if ScannerBar returned REF-105. The result must fill the search
        // field and filter the list to one row.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(ScannerBar.SCAN_RESULT_CODE, "REF-105"));
        ShadowLooper.idleMainLooper();
        assertEquals("REF-105", ((EditText) home.findViewById(R.id.ed_search_all_jobs)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());

        home.findViewById(R.id.action_search).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(-bar.getHeight(), bar.getTranslationY(), 0);
    }

    @Test
    public void eachSortOrdersTheRowsAsItsQuerySays() throws Exception {
        // The first argument picks the sort: 1 for customer, 6 for town, 5 for near a job with the
        // job reference as the third argument, 4 for near the device, and 0 for date. Each sort
        // reloads, so the loaded target rises by one every time.
        fragment.sortJobList(1, "Customer", "");
        loaded(2);
        assertTrue(sorted(column(R.id.txtJobClient)));
        assertEquals("Customer", ((TextView) home.findViewById(R.id.txt_sort_by)).getText().toString());

        fragment.sortJobList(6, "Town", "");
        loaded(3);
        List<String> places = column(R.id.txtJobPlace);
        List<String> towns = new ArrayList<>();
        for (String place : places) {
            // The town is the text after the last " - " in the place column; for example, "Client
            // 06 - Bordeaux" gives "Bordeaux".
            towns.add(place.substring(place.lastIndexOf(" - ") + 3));
        }
        assertTrue(sorted(towns));

        fragment.sortJobList(5, "Nearby a job", "210");
        loaded(4);
        assertEquals("#REF-210 - Maintenance", column(R.id.txtJobType).get(0));

        // Sorting near the device needs a location fix, so permission and GPS are set up first,
        // and the test waits for load 5 only after the simulated fix is delivered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fragment.sortJobList(4, "Nearby", "");
        ShadowLooper.idleMainLooper();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The fix is at 48.8 + 0.20 = 49.00 and 2.30 + 0.20 = 2.50, and Client 20 must come first
        // for it.
        here.setLatitude(48.8 + 20 / 100.0);
        here.setLongitude(2.30 + 20 / 100.0);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        loaded(5);
        assertEquals("Client 20", column(R.id.txtJobClient).get(0));

        fragment.sortJobList(0, "Date", "");
        loaded(6);
        assertEquals("#REF-200 - Maintenance", column(R.id.txtJobType).get(0));
    }

    @Test
    public void theSortDialogStillSortsTheListAfterTheScreenIsRecreated() throws Exception {
        // The sort dialog is opened, then the activity is recreated, which reloads the list as
        // load 2. The restored dialog, tagged "sorting", must still reach the new fragment:
        // clicking item 1 reloads again and shows Customer.
        home.findViewById(R.id.rel_sort).performClick();
        ShadowLooper.idleMainLooper();
        home = screen.recreate().get();
        loaded(2);
        DialogFragment sorting = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("sorting");
        ((android.app.AlertDialog) sorting.getDialog()).getListView().performItemClick(null, 1, 1);
        loaded(3);
        assertEquals("Customer", ((TextView) home.findViewById(R.id.txt_sort_by)).getText().toString());
    }

    @Test
    public void homesSyncActionSendsTheChangesReloadsTheListAndShowsARefusal() throws Exception {
        Dao dao = DaoManager.getInstance();
        // The signature is changed locally before the first sync action, and that action must
        // reload the list once.
        dao.setSignClient(COMPLETED_JOB, "Signed before the sync action");
        home.findViewById(R.id.action_sync).performClick();
        loaded(2);

        // Overwriting AUTH_TOKEN for every user and committing makes the next sync fail
        // authentication. The dialog must then show msg_error_auth, and no reload may follow, so
        // loads stays at 2.
        PreparedStatement ps = dao.connDao.prepareStatement("UPDATE T_USERS SET AUTH_TOKEN = ?");
        ps.set(1, "not-the-password");
        ps.execute();
        ps.close();
        dao.connDao.commit();
        home.findViewById(R.id.action_sync).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtErrorMessage) != null);
        TextView refusal = ShadowDialog.getLatestDialog().findViewById(R.id.txtErrorMessage);
        assertEquals(app.getString(R.string.msg_error_auth), refusal.getText().toString());
        assertEquals(2, loads);

        // After the database is closed and its file deleted, a new sync must still return the
        // signature, which shows that the first sync action sent it to the server.
        StandIn.closeDatabases();
        new File(app.getFilesDir(), Dao.dbName + ".mv.db").delete();
        assertEquals("Signed before the sync action", StandIn.syncedTech1(app).getSignClient(COMPLETED_JOB));
    }
}
