/*
 * Robolectric tests that exercise the Dao's query and update methods on data synchronised for
 * tech1 from the local server. They cover clients and sites, jobs, timers, reports, photos, stock,
 * invoices, incidents, custom fields and tags. Each test gets a freshly synced Dao in setup and
 * closes every database in teardown, so changes never carry over between tests. Expected counts
 * and names come from the server's data set. The insert helper adds rows the data set lacks, and
 * daysFromNow builds dates relative to today so date-based job rules hold on any run day.
 */
package com.talvidor.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.ultralitejni17.PreparedStatement;
import com.talvidor.StandIn;
import com.talvidor.beans.Client;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.beans.Message_oper;
import com.talvidor.beans.Photo_Pda;
import com.talvidor.beans.ReportsJobBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/** Each group of Dao calls on tech1's synchronised data. */
@RunWith(RobolectricTestRunner.class)
public class DaoGroupsTest {
    /**
     * A synced job that comes first among the upcoming jobs.
     */
    private static final String TOMORROW_JOB = "0b1f6a2e-0001-4c1a-9e01-000000000001";
    /**
     * A synced job that is not among the two upcoming jobs; tests change its status and timer.
     */
    private static final String TODAY_JOB = "0b1f6a2e-0003-4c1a-9e01-000000000003";
    private Dao dao;

    @Before
    public void setUp() throws Exception {
        dao = StandIn.syncedTech1(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StandIn.closeDatabases();
    }

    /**
     * Values bind by position from 1; anything that is not an Integer is cast to String, so other
     * types throw ClassCastException and null takes the String overload.
     */
    private void insert(String sql, Object... values) throws Exception {
        PreparedStatement statement = dao.connDao.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Integer) statement.set(i + 1, (Integer) values[i]);
            else statement.set(i + 1, (String) values[i]);
        }
        statement.execute();
        statement.close();
        // Each call commits on its own, before the Dao method under test runs.
        dao.connDao.commit();
    }

    private static String daysFromNow(int days) {
        Calendar day = Calendar.getInstance();
        // add rolls into the previous or next month as needed, so -30 always lands exactly 30 days
        // back.
        day.add(Calendar.DAY_OF_MONTH, days);
        // Date only, in yyyy-MM-dd; callers append a time when they need a full timestamp.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    @Test
    public void clientsSitesAndEquipment() {
        // The synced data holds 30 clients, and the count query agrees with the list size.
        assertEquals(30, dao.getClients().size());
        assertEquals(30, dao.getClientsCount());
        assertEquals("Café de la Gare", dao.getClientDetail(1).get(0).getNmClient());
        assertEquals(1, dao.getSiteCount(1));
        assertEquals(1, dao.getSitesForClient(2).size());
        assertEquals(2, dao.getEquipementsForSiteCount(1, 1));
        assertEquals(2, dao.getEquipementsForSite(1, 0, 1, 20).size());
        // site 3 stands at 48.91, 2.41; sites 4 and 2 lie as far in degrees, 4 nearer in km further north
        List<String> nearest = new ArrayList<>();
        for (java.util.HashMap<String, String> site : dao.getAllSites("48.91", "2.41")) nearest.add(site.get("id"));
        // A sort on raw degrees could not separate 4 from 2, so this order shows sites are ranked
        // by distance on the ground.
        assertEquals("[3, 4, 2, 5, 1]", nearest.toString());
        // client 12 stands on that very spot, no site does
        java.util.HashMap<String, String> first = dao.getAllSt("48.92", "2.42").get(0);
        assertEquals("Client 12", first.get("ObjectType") + " " + first.get("id"));
    }

    @Test
    public void jobListsAndCounts() {
        List<String> next = new ArrayList<>();
        for (CommonJobBean job : dao.getAllInterventionNext()) next.add(job.getId());
        assertEquals(2, next.size());
        assertEquals(TOMORROW_JOB, next.get(0));
        assertEquals("2", dao.getToComeJobCount());
        // job 102's client 2 is nearer 48.82, 2.32 than job 101's client 1
        assertEquals("0b1f6a2e-0002-4c1a-9e01-000000000002", dao.getUpcomingJobsByLocation("48.82", "2.32").get(0).getId());
        // The pool count is returned as text, here "0".
        assertEquals("0", dao.getToJobPoolCount());
        // The synced data holds 22 jobs completed within the last 30 days.
        assertEquals(22, dao.getAllInterventionCompletedNew(daysFromNow(-30)).size());
        assertEquals(3, dao.getNbreInterv());
        // After TODAY_JOB's status is set to 3, checkIntervStatus(1) returns 1 and getStatus reads
        // 3 back.
        dao.updateStatutInterv(3, TODAY_JOB);
        assertEquals(1, dao.checkIntervStatus(1));
        assertEquals(3, dao.getStatus(TODAY_JOB));
    }

    @Test
    public void aJobIsReplannedAndRejected() {
        // Moving the job five days ahead puts it behind the other upcoming job, so it becomes
        // second in the list.
        assertTrue(dao.replanifInterv(TOMORROW_JOB, daysFromNow(5) + " 09:00:00", daysFromNow(5) + " 10:00:00"));
        List<String> next = new ArrayList<>();
        for (CommonJobBean job : dao.getAllInterventionNext()) next.add(job.getId());
        assertEquals(TOMORROW_JOB, next.get(1));
        // Rejecting sets status 0 and drops the job from the upcoming list, leaving one job.
        dao.rejectIntervention(TOMORROW_JOB);
        assertEquals(0, dao.getStatus(TOMORROW_JOB));
        assertEquals(1, dao.getAllInterventionNext().size());
    }

    @Test
    public void aJobIsCreatedOnTheDevice() {
        // The id comes from the Dao; the long argument list sets planned times two days ahead,
        // client and site 1, an address, coordinates and contact fields.
        String id = dao.getUniqueId();
        assertTrue(dao.ajoutIntervention(id, daysFromNow(2) + " 09:00:00", daysFromNow(2) + " 10:00:00", 1, 1, "Leak",
                "1 rue Haute", "Café de la Gare", "REF-9", 1, 1, -1, -1, "", "48.85", "2.35", "Check the valve", "Durand",
                "Ana", null, "0102", "Hall", "Boiler", "ana@example.com", "0607", new ArrayList<Photo_Pda>(), "France", "Paris"));
        CommonJobBean created = null;
        // The new job is looked up by id because the list also holds the synced jobs; if it is
        // missing, created stays null and the next line fails with NullPointerException.
        for (CommonJobBean job : dao.getAllInterventionNext()) if (job.getId().equals(id)) created = job;
        assertEquals("Check the valve", created.getDesc());
        assertEquals("France", created.getAdr_interv_pays());
        assertEquals("48.85", created.getLat());
        // A job created on the device starts with status 1.
        assertEquals(1, dao.getStatus(id));
    }

    @Test
    public void theJobTimerKeepsItsTimeEntries() {
        // Starting the timer also sets the job's status to 3 and records a start time.
        dao.setTimeStartInterv(TODAY_JOB, 1, 1);
        assertEquals(3, dao.getStatus(TODAY_JOB));
        assertNotNull(dao.getTimeDebut(TODAY_JOB));
        assertTrue(dao.getValueForTempInterv(TODAY_JOB, 1));
        assertNotNull(dao.getStartTimeInJobDetails(TODAY_JOB));
        // Once the job's time entry is closed, the open-entry check returns false.
        dao.setTimeClotInterventionForJobFinish(TODAY_JOB, "1");
        assertFalse(dao.getValueForTempInterv(TODAY_JOB, 1));
    }

    @Test
    public void aJobWithoutPlannedDatesStillGetsItsTimeEntry() throws Exception {
        // Clearing both planned dates shows the timer entry does not depend on them.
        insert("UPDATE T_INTERVENTIONS SET DT_DEB_PREV = NULL, DT_FIN_PREV = NULL WHERE ID_INTERVENTION = ?", TOMORROW_JOB);
        dao.setTimeStartInterv(TOMORROW_JOB, 1, 1);
        assertTrue(dao.getValueForTempInterv(TOMORROW_JOB, 1));
    }

    @Test
    public void reportModelFamiliesItemsAndValues() {
        assertNotNull(dao.getDefaultModeleRapport(1));
        // A model id with no report model returns null rather than throwing.
        assertNull(dao.getDefaultModeleRapport(9));
        assertEquals(1, dao.getModeleRapport().size());
        assertEquals(2, dao.getTypeIntervention().size());
        assertEquals(3, dao.getAllFamille(1).size());
        // The list holds one element more than the three items, and index 1 is used below as the
        // first item.
        assertEquals(3, dao.getAllItem(TOMORROW_JOB, 1, 1).size() - 1);
        dao.updateValue("Filter changed", "", 1, TOMORROW_JOB, 0, 0, "Work done", 1);
        assertEquals("Filter changed", dao.getAllItem(TOMORROW_JOB, 1, 1).get(1).getValeurNet());
        dao.deleteItem(1, TOMORROW_JOB);
        // String.valueOf with replace makes a null value and an empty value compare equally as "".
        assertEquals("", String.valueOf(dao.getAllItem(TOMORROW_JOB, 1, 1).get(1).getValeurNet()).replace("null", ""));
        assertEquals(1, dao.getSBList(TOMORROW_JOB).size());
    }

    @Test
    public void photosAndSignatures() throws Exception {
        // Three known bytes let the stored blob be checked byte for byte.
        File picture = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // checkSignature answers SIGN while no user signature exists and SIGN_USER once one is
        // stored.
        assertEquals("SIGN", dao.checkSignature(TOMORROW_JOB));
        dao.insertSignature(dao.getUniqueId(), TOMORROW_JOB, picture.getAbsolutePath(), "SIGN_USER", "png", 0);
        assertEquals("SIGN_USER", dao.checkSignature(TOMORROW_JOB));
        assertEquals(1, dao.checkSignaturefacture(TOMORROW_JOB, "SIGN_USER"));
        // getPhotoById returns the file's bytes, so the content was read from the path when it was
        // inserted.
        assertArrayEquals(new byte[]{1, 2, 3}, dao.getPhotoById(TOMORROW_JOB, "SIGN_USER"));
        dao.insertPhoto(TOMORROW_JOB, picture.getAbsolutePath(), "front", "png", 0);
        Vector<Photo_Pda> photos = dao.getAllPhotoByIdIntervention(TOMORROW_JOB);
        assertEquals(1, photos.size());
        // Deleting by the photo's own id empties the job's photo list.
        dao.deletePhoto(photos.get(0).getIdPhoto());
        assertEquals(0, dao.getAllPhotoByIdIntervention(TOMORROW_JOB).size());
        // After a successful delete, checkSignature is back to SIGN.
        assertTrue(dao.deleteSignature(TOMORROW_JOB, "SIGN_USER"));
        assertEquals("SIGN", dao.checkSignature(TOMORROW_JOB));
    }

    @Test
    public void leaveAndUnavailability() {
        // The unavailability runs from 08:00 to 18:00 tomorrow, and the returned id must not be
        // null.
        String id = dao.addUnavailabilityAndReturnID(dao.getUniqueId(), 1, 1, daysFromNow(1) + " 08:00:00",
                daysFromNow(1) + " 18:00:00", "Dentist");
        assertNotNull(id);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Only checks that getCurrentJobs for tomorrow with argument 1 produces a non-empty
        // string.
        assertTrue(dao.getCurrentJobs(tomorrow.getTime(), 1).toString().length() > 0);
    }

    @Test
    public void operatorMessages() throws Exception {
        // Message 7 is assigned to user 1 with FL_LU 0, which counts as unread: getNbreNL drops to
        // 0 after majMsgLu.
        insert("INSERT INTO T_MESSAGES_OPERATEUR (ID_MESSAGE, TITRE_MESSAGE, CORP_MESSAGE) VALUES (?, ?, ?)", 7, "Meeting", "At nine");
        insert("INSERT INTO T_ATTRIB_MESSAGES_OPER (ID_MESSAGE, ID_USER, FL_LU) VALUES (?, ?, ?)", 7, 1, 0);
        assertEquals(1, dao.getNbreMsg());
        assertEquals(1, dao.getNbreNL());
        ArrayList<Message_oper> messages = dao.getAllMsg();
        assertEquals(1, messages.size());
        dao.majMsgLu(7);
        assertEquals(0, dao.getNbreNL());
        dao.deleteMsg(7);
        assertEquals(0, dao.getAllMsg().size());
    }

    @Test
    public void sessionUserTokenAndLoginDate() {
        assertEquals(StandIn.DOMAIN, dao.getUserDomain());
        assertEquals("tech1", dao.getUser().getLogin());
        assertFalse(dao.checkAuthTokenLogin());
        assertTrue(dao.checkDateLogin());
        // resetDateLogin clears the login check, and setDateLogin with the same credentials
        // restores it.
        dao.resetDateLogin();
        assertFalse(dao.checkDateLogin());
        dao.setDateLogin("tech1", "secret1");
        assertTrue(dao.checkDateLogin());
        assertEquals(1, dao.getIdCustomer());
        // The currency symbol comes from the synced customer settings.
        assertEquals("€", dao.getDeviseCustomer());
    }

    @Test
    public void partsUsedOnAJobAndTheirStock() {
        assertEquals("Air filter", dao.getNomPieceById(1));
        assertEquals("Parts|Filters", dao.getNomCatById(1));
        // The quantity goes in as the text "2" and comes back as a double's text, "2.0".
        dao.insertSortiePiece(TOMORROW_JOB, "1", "2", 1, null);
        assertEquals("2.0", dao.getNbreSorPieByIdPieAndIdInter("1", TOMORROW_JOB)[0]);
        // majQuantite replaces the quantity rather than adding to it: 5, not 7.
        dao.majQuantite("1", TOMORROW_JOB, "5", 1, null);
        assertEquals("5.0", dao.getNbreSorPieByIdPieAndIdInter("1", TOMORROW_JOB)[0]);
        assertEquals(1, dao.getSortiepiece(TOMORROW_JOB).size());
        // The synced data holds 26 items in both the inventory list and the stock list.
        assertEquals(26, dao.getInventoryList().size());
        assertEquals(26, dao.getStockInventoryList().size());
        assertEquals(3, dao.getAllCategorieNiveau(0, "", 0).size());
        assertEquals(2, dao.getTaxRates().size());
    }

    @Test
    public void serialNumbersTakeBackAndStockRequests() throws Exception {
        assertEquals(3, dao.getDepotSerialNumbers("STK-1", 2).size());
        assertTrue(dao.updatePieceSerial(TOMORROW_JOB, "2026-01-01 10:00:00.000", "ser-1"));
        assertTrue(dao.checkSelectedPiece("2", TOMORROW_JOB, "STK-1", "ser-1"));
        // Serials passed as one comma-separated string come back as a list: "SN-009, SN-010" gives
        // two entries.
        assertTrue(dao.insertReprisePieceTakeBack(TOMORROW_JOB, "2", 1, "SN-009, SN-010", ""));
        assertEquals("[SN-009, SN-010]", dao.getTakeBackPieceSerialList("2", TOMORROW_JOB).toString());
        assertEquals(1, dao.getReprisePieceTakeBackSP(TOMORROW_JOB).size());
        // A request with FL_TRANSFER 0 is pending; setting its completed date takes it off the
        // list.
        insert("INSERT INTO T_PIECE_DEMANDE (ID_PIECE_DEMANDE, ID_PIECE, ID_USER, QUANTITY, FL_TRANSFER) VALUES (?, ?, ?, ?, ?)",
                "req-1", 1, 1, 4, 0);
        assertEquals(1, dao.getPendingRequestList(1).size());
        assertTrue(dao.updateCompletedDate("req-1", "2026-01-02 10:00:00"));
        assertEquals(0, dao.getPendingRequestList(1).size());
    }

    @Test
    public void invoicesTheirLinesTaxesDiscountsAndPayments() {
        String invoice = dao.getUniqueId();
        // One line of 2 × 12.5 = 25 net, 5 tax at 20 % and 30 in all; the invoice header below
        // repeats 25, 5 and 30.
        assertTrue(dao.addInvoiceOrQuotationItem("FLT-001", "Air filter", 12.5, 2, 20, 1, 0, 25, 5, 30, invoice, "", false));
        assertTrue(dao.addInvoiceOrQuotation(TOMORROW_JOB, 1, "2026-01-01 10:00:00", 1, 1, 25, 5, 30, invoice));
        assertEquals(1, dao.getInvoiceQuotationDetailsList(TOMORROW_JOB).size());
        assertEquals(5.0, dao.getTotalTaxInvoice(invoice), 0.001);
        assertEquals(25.0, dao.getSubTotalTaxInvoice(invoice), 0.001);
        // updateTotalOfTaxInvoice overwrites the stored total, so it reads back 28 whatever the
        // lines sum to.
        assertTrue(dao.updateTotalOfTaxInvoice(28, invoice));
        assertEquals(28.0, dao.getTotalTaxValueInvoice(invoice), 0.001);
        // Stores a global discount of 2, which getGlobalDiscountValueInvoice reads back.
        assertTrue(dao.updateInvoiceOrQuotationGlobalDisc(invoice, 2, 26, false));
        assertEquals(2.0, dao.getGlobalDiscountValueInvoice(invoice), 0.001);
        assertTrue(dao.addGlobalTaxInvoice("1", false, 20, 5, invoice));
        assertEquals(1, dao.getGlobalTaxInvoice(invoice).size());
        // The amount goes in as the text "10.5" and is read back as a number.
        dao.insertTPaymentsTable(invoice, "10.5", "charge-1");
        assertEquals(10.5, dao.getInvoicePaymentOfReceivedRefunded(invoice), 0.001);
        // After deleteGlobalTaxItem, getTotalTaxInvoice reports 0 where it reported 5 before.
        dao.deleteGlobalTaxItem(invoice);
        assertEquals(0.0, dao.getTotalTaxInvoice(invoice), 0.001);
    }

    @Test
    public void incidentsAndTheirLog() throws Exception {
        insert("INSERT INTO T_INCIDENTS (ID_INCIDENT, ID_CUSTOMER, NM_INCIDENT, ID_INTERVENTION, STATUS) VALUES (?, ?, ?, ?, ?)",
                "inc-1", 1, "Leak", TOMORROW_JOB, "open");
        assertNotNull(dao.getJobIncident(TOMORROW_JOB));
        // true selects the start path, and the status text passed in is what getJobIncidentStatus
        // returns.
        assertTrue(dao.updateTIncidentForStartOrResolve(true, "inc-1", "started"));
        assertEquals("started", dao.getJobIncidentStatus("inc-1"));
        assertTrue(dao.insertTIncidentLogValues("inc-1", 1, 1, TOMORROW_JOB, "start", "On site", 0));
        assertNotNull(dao.getJobIncidentLog(TOMORROW_JOB, "inc-1", "start"));
        // Log entries are looked up by type, so a resolve lookup finds nothing when only a start
        // entry exists.
        assertNull(dao.getJobIncidentLog(TOMORROW_JOB, "inc-1", "resolve"));
    }

    @Test
    public void customFields() throws Exception {
        // Three custom fields stored out of id order, one of them with an empty value.
        insert("UPDATE T_CLIENTS SET JSON_CF = ? WHERE ID_CLIENT = ?",
                "[{\"id\":2,\"label\":\"Floor\",\"value\":\"3\"},{\"id\":1,\"label\":\"Code\",\"value\":\"A12\"},{\"id\":3,\"label\":\"Empty\",\"value\":\"\"}]", 1);
        // The field with an empty value is left out, leaving 2.
        assertEquals(2, dao.getCFForClient(1).size());
        // Fields are joined as " label value" in stored order, not id order, so each starts with a
        // space.
        assertEquals(" Floor 3 Code A12", dao.getAllCFClient(1));
        // A client without custom fields gives null, not an empty string.
        assertNull(dao.getAllCFClient(2));
        // Field 5 on T_SITES_CLIENTS, with the value "Back door" for element 2, is what
        // getSearchDescription reads.
        insert("INSERT INTO TREF_CUSTOM_FIELDS (ID_CUSTOM_FIELD, NM_TABLE, NM_CUSTOMS_FIELD, NUM_ORDER) VALUES (?, ?, ?, ?)",
                5, "T_SITES_CLIENTS", "search description", 1);
        insert("INSERT INTO T_VAL_CUSTOM_FIELDS (ID_CUSTOM_FIELD, ID_ELEMENT_CONCERNE, VAL_CUSTOM_FIELD) VALUES (?, ?, ?)", 5, "2", "Back door");
        assertEquals(1, dao.getCustomFieldsSite(2).size());
        assertEquals(1, dao.getCustomFields(TOMORROW_JOB, 1, 2, 0).size());
        assertEquals("Back door", dao.getSearchDescription("2"));
    }

    @Test
    public void tagsAreListed() throws Exception {
        insert("INSERT INTO TREF_TAGS (ID_TAG, ID_CUSTOMER, NM_TABLE, ID_ELEMENT, NM_TAG) VALUES (?, ?, ?, ?, ?)", 1, 1, "T_CLIENTS", "1", "VIP");
        // Clears Robolectric's captured log so only lines from getTagsTest are scanned.
        org.robolectric.shadows.ShadowLog.clear();
        dao.getTagsTest();
        boolean listed = false;
        // getTagsTest returns nothing, so the tag is found through a log message that ends with
        // its name.
        for (org.robolectric.shadows.ShadowLog.LogItem line : org.robolectric.shadows.ShadowLog.getLogs()) {
            listed |= line.msg.endsWith("VIP");
        }
        assertTrue(listed);
    }
}
