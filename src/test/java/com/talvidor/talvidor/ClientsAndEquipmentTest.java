/*
 * Exercises the two client lists and the equipment list on the data loaded by StandIn.syncedTech1.
 * It covers paging through a footer row, filtering by typed text and opening equipment details.
 * rows() and footer() take the footer to be the last adapter position. type() idles the main
 * looper after setting the text, so the filtering started by the text change has run before counts
 * are read.
 */
package com.talvidor.talvidor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvidor.StandIn;
import com.talvidor.beans.Client;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.KEYS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClientsAndEquipmentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.syncedTech1(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StandIn.closeDatabases();
    }

    /** The rows the list shows, without its footer. */
    private static int rows(ListView list) {
        // The adapter's count includes footers: for example, 20 clients plus one footer give 21,
        // and subtracting the footer leaves 20.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static View footer(ListView list) {
        // Builds the view at the last adapter position, which these tests treat as the footer.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static void type(EditText field, String text) {
        field.setText(text);
        // Runs the work the text change posted, so the list is already filtered when the caller
        // counts rows.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theClientListPagesByTwentyAndFiltersWithoutAccents() {
        ClientList screen = Robolectric.buildActivity(ClientList.class).setup().get();
        ListView list = screen.findViewById(R.id.listClients);
        assertEquals(20, rows(list));
        footer(list).performClick();
        assertEquals(30, rows(list));
        // ClientList shows 20 at first; one footer click loads the remaining 10 of the 30 clients,
        // and with nothing left to load the footer is hidden.
        assertEquals(View.GONE, footer(list).getVisibility());

        type(screen.findViewById(R.id.edtClientSearch), "CAFE");
        // The search ignores case and accents: "CAFE" finds the single client whose name is
        // written with an accented é.
        assertEquals(1, rows(list));
        assertEquals("Café de la Gare", ((Client) list.getItemAtPosition(0)).getNmClient());
        type(screen.findViewById(R.id.edtClientSearch), "");
        // Clearing the search brings back all 30 rows loaded so far, not only the first page.
        assertEquals(30, rows(list));
    }

    @Test
    public void thePlainClientListPagesAndSearchesThroughTheDatabase() {
        ClientListNew screen = Robolectric.buildActivity(ClientListNew.class).setup().get();
        ListView list = screen.findViewById(R.id.listClients);
        // ClientListNew pages by 25, so one footer click reaches all 30.
        assertEquals(25, rows(list));
        footer(list).performClick();
        assertEquals(30, rows(list));

        type(screen.findViewById(R.id.edtClientSearch), "Lyon");
        // The search narrows the list to the 3 clients matching the text.
        assertEquals(3, rows(list));
    }

    @Test
    public void theEquipmentListNarrowsAndOpensTheDetails() {
        SyncoteamNavigationActivity home = Robolectric.buildActivity(SyncoteamNavigationActivity.class).setup().get();
        home.findViewById(R.id.btnHomeEquipment).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = home.findViewById(R.id.listEquipments);
        assertEquals(4, rows(list));
        type(home.findViewById(R.id.edtEquipmentSearch), "chiller");
        // The lower-case search text still matches the one equipment whose name starts with a
        // capital.
        assertEquals(1, rows(list));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Chiller C-7", ((TextView) row.findViewById(R.id.equipmentNameTv)).getText().toString());
        assertEquals("Hôtel du Parc", ((TextView) row.findViewById(R.id.clientNameTv)).getText().toString());
        assertEquals("75003 Lille", ((TextView) row.findViewById(R.id.clientPlaceTv)).getText().toString());
        assertEquals("Site Hôtel du Parc", ((TextView) row.findViewById(R.id.siteNameTv)).getText().toString());
        row.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals("Chiller C-7", details.getStringExtra(KEYS.EquipmentDetail.EQUIPMENTS_NAME));
        // The default of 0 makes a missing id extra fail this check instead of passing.
        assertEquals(4, details.getIntExtra(KEYS.EquipmentDetail.EQUIPMENTS_ID, 0));

        // The details screen is built from the intent the row click started, so it reads exactly
        // the extras checked above.
        EquipmentDetials screen = Robolectric.buildActivity(EquipmentDetials.class, details).setup().get();
        assertEquals("Hôtel du Parc", ((TextView) screen.findViewById(R.id.txtEquipmentClient)).getText().toString());
        assertEquals("Chiller C-7", ((TextView) screen.findViewById(R.id.txtEquipmentName)).getText().toString());
    }
}
