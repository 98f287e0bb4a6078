/*
 * Tests PartsAndServicesList, the catalogue browser CatalougeSubCategory, the inventory screens
 * and the job's link to them, on the data of StandIn.syncedTech1 and the job JOB. openPicker
 * builds the picker for JOB in invoice or parts-and-services mode and waits until its list and
 * InventoryListAdapter are ready. adapter(), names() and row() then read and tap rows through that
 * adapter rather than through on-screen views. idle() advances the main looper's clock, which
 * drives delayed search and paging and also gets taps past the picker's one-tap-a-second guard.
 */
package com.talvidor.talvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvidor.StandIn;
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.catalouge.CatalougeSubCategory;
import com.talvidor.dao.Dao;
import com.talvidor.listadapters.InventoryListAdapter;
import com.talvidor.talvidor2.R;
import com.talvidor.technicalsupport.JobDetails;
import com.talvidor.utils.KEYS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsAndServicesTest {
    /**
     * The job every test attaches lines to; it is passed as ID_INTER and used as the job key in
     * Dao lookups.
     */
    private static final String JOB = "0b1f6a2e-0001-4c1a-9e01-000000000001";
    private Application app;
    private Dao dao;
    /**
     * Replaced on each openPicker call, so the helpers below always act on the latest picker.
     */
    private PartsAndServicesList picker;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dao = StandIn.syncedTech1(app);
    }

    @After
    public void tearDown() {
        StandIn.closeDatabases();
    }

    private void openPicker(boolean invoice) throws Exception {
        // The invoice and parts-and-services flags are always set as opposites.
        Intent intent = new Intent(app, PartsAndServicesList.class).putExtra(KEYS.Catalouge.ID_INTER, JOB)
                .putExtra(KEYS.Catalouge.IS_INVOICE, invoice).putExtra(KEYS.Catalouge.IS_PARTS_AND_SERVICES, !invoice);
        picker = Robolectric.buildActivity(PartsAndServicesList.class, intent).setup().get();
        // The list becomes visible and gets its adapter only after the picker's loading ends, so
        // both are waited for.
        StandIn.waitFor(() -> list().getVisibility() == View.VISIBLE && adapter() != null);
        // a row answers one tap a second
        idle(1000);
    }

    private ListView list() {
        return picker.findViewById(R.id.listInventory);
    }

    private InventoryListAdapter adapter() {
        android.widget.ListAdapter adapter = list().getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
        // unwrapping reaches the InventoryListAdapter in either case.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (InventoryListAdapter) adapter;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter().getCount(); i++) {
            // getCount() gives the rows currently shown, not all loaded items, so only the visible
            // page is named.
            TextView name = adapter().getView(i, null, list()).findViewById(R.id.txt_parts_service);
            names.add(name.getText().toString());
        }
        return names;
    }

    private View row(String name) {
        int index = names().indexOf(name);
        assertTrue(name, index >= 0);
        // The assertion carries the name as its message, so a missing row says which one. The
        // returned first child is the part of the row that the tests tap.
        return ((android.view.ViewGroup) adapter().getView(index, null, list())).getChildAt(0);
    }

    private static void idle(long millis) {
        // idleFor moves the looper's clock forward and runs every task due by then, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void thePickerListsPagesAndNarrowsOnASearchAndAScan() throws Exception {
        openPicker(false);
        assertEquals(20, adapter().getCount());
        // getCount() shows 20 on the first page, while getArrayCount() holds all 27 loaded items.
        assertEquals(27, adapter().getArrayCount());
        assertEquals("[Circulation pump, Air filter]", names().subList(0, 2).toString());
        View filter = adapter().getView(1, null, list());
        assertEquals("12.5 €", ((TextView) filter.findViewById(R.id.txtItemCost)).getText().toString());
        // The second row is expected to show its price with the currency sign and a stock of 10.
        assertEquals("10", ((TextView) filter.findViewById(R.id.txt_qty_piece)).getText().toString());
        list().setSelection(20);
        idle(50);
        // Selecting the last shown row, then idling 50 ms and 400 ms more, lets the delayed paging
        // run; afterwards all 27 rows show.
        idle(400);
        assertEquals(27, adapter().getCount());

        ((EditText) picker.findViewById(R.id.edtInventory)).setText("pump");
        // The search applies after a short delay, which 50 ms covers.
        idle(50);
        assertEquals("[Circulation pump]", names().toString());

        picker.findViewById(R.id.txtBarcodeIcon).performClick();
        Intent scan = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The scan activity is answered with a code in the "SCAN_RESULT_CODE" extra, which is
        // expected to narrow the list to one service.
        shadowOf(picker).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT_CODE", "SRV-LAB"));
        idle(50);
        assertEquals("[Labour hour]", names().toString());
    }

    private Intent choose(Intent browse, String... path) {
        for (String level : path) {
            // Each level opens a new browser from the intent the previous level started.
            CatalougeSubCategory browser = Robolectric.buildActivity(CatalougeSubCategory.class, browse).setup().get();
            ListView categories = browser.findViewById(R.id.listCategories);
            int position = -1;
            // Scans from the last row upward and takes the first Categorie whose name matches,
            // passing over rows of other types.
            for (int i = categories.getAdapter().getCount() - 1; i >= 0; i--) {
                Object item = categories.getAdapter().getItem(i);
                if (item instanceof com.talvidor.beans.Categorie && ((com.talvidor.beans.Categorie) item).getNomcat().equals(level)) {
                    position = i;
                    break;
                }
            }
            assertTrue(level, position >= 0);
            categories.performItemClick(null, position, position);
            // A finishing browser means the chosen category ended the path, and its result intent
            // carries the choice.
            if (browser.isFinishing()) {
                return shadowOf(browser).getResultIntent();
            }
            browse = shadowOf(browser).getNextStartedActivityForResult().intent;
        }
        // Reached only when every level was used without a browser finishing.
        throw new AssertionError("no category chosen");
    }

    @Test
    public void aChosenCategoryFiltersTheListUntilTheFilterIsClosed() throws Exception {
        openPicker(false);
        picker.findViewById(R.id.txtFilterIcon).performClick();
        Intent browse = shadowOf(picker).getNextStartedActivityForResult().intent;
        Intent chosen = choose(browse, "Parts", "Fixings");
        // The chosen path is returned with its levels joined by "|".
        assertEquals("Parts|Fixings", chosen.getStringExtra(KEYS.Catalouge.NOM_CAT));
        shadowOf(picker).receiveResult(browse, Activity.RESULT_OK, chosen);
        StandIn.waitFor(() -> adapter().getArrayCount() == 24);
        // The filter label shows the same path joined by " > ", and the list keeps 24 of the 27
        // items.
        assertEquals("Parts > Fixings", ((TextView) picker.findViewById(R.id.txt_filter)).getText().toString());

        openPicker(false);
        StandIn.waitFor(() -> adapter().getArrayCount() == 24);
        // A new picker opens with the filter still applied, so the filter outlives the picker that
        // set it.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rel_filter).getVisibility());

        picker.findViewById(R.id.txt_close_filter).performClick();
        // Closing the filter restores all 27 items and hides its bar.
        StandIn.waitFor(() -> adapter().getArrayCount() == 27);
        assertEquals(View.GONE, picker.findViewById(R.id.rel_filter).getVisibility());
    }

    @Test
    public void addingAPartStoresItsLineAndASecondAddChangesItsQuantity() throws Exception {
        openPicker(false);
        row("Air filter").performClick();
        assertTrue(picker.isFinishing());
        // The first tap adds one piece and closes the picker; the quantity is read back with a
        // trailing ".0" stripped, so "1.0" compares as "1".
        assertEquals("1", dao.getNumberOfPices("1", JOB).replaceAll("\\.0+$", ""));

        openPicker(false);
        row("Air filter").performClick();
        // A second tap on a part already on the job opens a quantity dialog instead of adding
        // again.
        AlertDialog quantity = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) quantity.findViewById(R.id.commentaire)).setText("10000");
        quantity.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(50);
        assertEquals(app.getString(R.string.addQuantity), ShadowToast.getTextOfLatestToast());
        // 10000 is refused with the addQuantity toast, and the quantity stays 1.
        assertEquals("1", dao.getNumberOfPices("1", JOB).replaceAll("\\.0+$", ""));

        // Idling 1.5 s gets past the one-tap-a-second guard; the 50 ms idle before it alone is too
        // short.
        idle(1500);
        row("Air filter").performClick();
        quantity = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) quantity.findViewById(R.id.commentaire)).setText("3");
        quantity.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(50);
        // The entered 3 replaces the quantity rather than adding to it; adding would have given 1
        // + 3 = 4.
        assertEquals("3", dao.getNumberOfPices("1", JOB).replaceAll("\\.0+$", ""));
    }

    @Test
    public void twoSerialNumbersPickedAreStoredOnTheJob() throws Exception {
        openPicker(false);
        row("Circulation pump").performClick();
        idle(50);
        // The serial-number dialog is a DialogFragment, found by the tag it was shown with.
        DialogFragment serials = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("");
        Dialog dialog = serials.getDialog();
        ListView offered = dialog.findViewById(R.id.listSerialNos);
        // Three serial numbers are offered; the first and third are tapped below and the middle
        // one is left out.
        assertEquals(3, offered.getAdapter().getCount());
        offered.getAdapter().getView(0, null, offered).findViewById(R.id.alertTextView).performClick();
        offered.getAdapter().getView(2, null, offered).findViewById(R.id.alertTextView).performClick();
        idle(50);
        assertEquals("2", dao.getNumberOfPices("2", JOB).replaceAll("\\.0+$", ""));
        assertTrue(dao.checkSelectedPiece("2", JOB, "STK-1", "ser-1"));
        // The two picks make a quantity of 2. ser-1 is expected to be selected and ser-2 not,
        // which ties the untapped middle row to ser-2.
        assertFalse(dao.checkSelectedPiece("2", JOB, "STK-1", "ser-2"));
        dialog.findViewById(R.id.txtClose).performClick();
        // Closing the serial dialog also finishes the picker.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void inInvoiceModeATapReturnsTheLine() throws Exception {
        openPicker(true);
        row("Circulation pump").performClick();
        // In invoice mode the tap sets a RESULT_OK result with the line's fields as extras instead
        // of storing the line on the job.
        Intent line = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("PMP-010", line.getStringExtra(KEYS.InventoryListValues.REFERENCE_NAME));
        assertEquals("Parts", line.getStringExtra(KEYS.InventoryListValues.CATEGORY_NAME));
        assertEquals("Circulation pump", line.getStringExtra(KEYS.InventoryListValues.PARTS_SERVICES_NAME));
        assertEquals("240.0", line.getStringExtra(KEYS.InventoryListValues.PRICE_VALUE));
        // The price and tax rate come back as the strings of double values, hence "240.0" and
        // "20.0".
        assertEquals("20.0", line.getStringExtra(KEYS.InventoryListValues.TAX_RATE));
    }

    @Test
    public void theInventoryListsPartsAndATapShowsThemWithTheirDescription() throws Exception {
        SyncoteamNavigationActivity home = Robolectric.buildActivity(SyncoteamNavigationActivity.class).setup().get();
        home.findViewById(R.id.btnHomeInventory).performClick();
        idle(50);
        ListView inventory = home.findViewById(R.id.listInventory);
        // This list is expected to be wrapped, so the cast fails if it ever has no header or
        // footer.
        InventoryListAdapter parts = (InventoryListAdapter) ((android.widget.HeaderViewListAdapter) inventory.getAdapter()).getWrappedAdapter();
        // The inventory holds 26 items, compared with 27 in the picker.
        assertEquals(26, parts.getArrayCount());
        parts.getView(1, null, inventory).findViewById(R.id.linItemBg).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The details screen is built from the intent the row tap started.
        InventoryDetails details = Robolectric.buildActivity(InventoryDetails.class, opened).setup().get();
        assertEquals("Air filter", ((TextView) details.findViewById(R.id.txtDetailName)).getText().toString());
        assertEquals("Parts > Filters", ((TextView) details.findViewById(R.id.txtDetailCategory)).getText().toString());
        details.findViewById(R.id.btnDetailDescription).performClick();
        Dialog description = ShadowDialog.getLatestDialog();
        EditText text = description.findViewById(R.id.commentaire);
        assertEquals("Filter for the air units, 400x400 mm.", text.getText().toString());
        // The description is shown in a dialog whose field is disabled, so it can be read but not
        // edited.
        assertFalse(text.isEnabled());
    }

    @Test
    public void theJobOpensItsPartsAndServices() throws Exception {
        android.os.Bundle job = new android.os.Bundle();
        job.putString(KEYS.CurrentJobs.ID, JOB);
        job.putInt(KEYS.CurrentJobs.CD_STATUS, 1);
        job.putString(KEYS.CurrentJobs.ID_USER, "1");
        job.putString(KEYS.CurrentJobs.ID_MODEL, "1");
        // JobDetails reads the job from these extras, including the same JOB id.
        JobDetails screen = Robolectric.buildActivity(JobDetails.class, new Intent(app, JobDetails.class).putExtras(job)).setup().get();
        screen.findViewById(R.id.btnJobParts).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PartsAndServicesList.class.getName(), opened.getComponent().getClassName());
        // The parts button passes the job id on as ID_INTER, the same extra openPicker uses.
        assertEquals(JOB, opened.getStringExtra(KEYS.Catalouge.ID_INTER));
    }
}
