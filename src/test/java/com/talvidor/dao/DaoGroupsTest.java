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
    private static final String TOMORROW_JOB = "0b1f6a2e-0001-4c1a-9e01-000000000001";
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

    private void insert(String sql, Object... values) throws Exception {
        PreparedStatement statement = dao.connDao.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Integer) statement.set(i + 1, (Integer) values[i]);
            else statement.set(i + 1, (String) values[i]);
        }
        statement.execute();
        statement.close();
        dao.connDao.commit();
    }

    private static String daysFromNow(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    @Test
    public void clientsSitesAndEquipment() {
        assertEquals(30, dao.getClients().size());
        assertEquals(30, dao.getClientsCount());
        assertEquals("Café de la Gare", dao.getClientDetail(1).get(0).getNmClient());
        assertEquals(1, dao.getSiteCount(1));
        assertEquals(1, dao.getSitesForClient(2).size());
        assertEquals(2, dao.getEquipementsForSiteCount(1, 1));
        assertEquals(2, dao.getEquipementsForSite(1, 0, 1, 20).size());
    }

    @Test
    public void jobListsAndCounts() {
        List<String> next = new ArrayList<>();
        for (CommonJobBean job : dao.getAllInterventionNext()) next.add(job.getId());
        assertEquals(2, next.size());
        assertEquals(TOMORROW_JOB, next.get(0));
        assertEquals(22, dao.getAllInterventionCompletedNew(daysFromNow(-30)).size());
        assertEquals(3, dao.getNbreInterv());
        dao.updateStatutInterv(3, TODAY_JOB);
        assertEquals(1, dao.checkIntervStatus(1));
        assertEquals(3, dao.getStatus(TODAY_JOB));
    }

    @Test
    public void aJobIsReplannedAndRejected() {
        assertTrue(dao.replanifInterv(TOMORROW_JOB, daysFromNow(5) + " 09:00:00", daysFromNow(5) + " 10:00:00"));
        List<String> next = new ArrayList<>();
        for (CommonJobBean job : dao.getAllInterventionNext()) next.add(job.getId());
        assertEquals(TOMORROW_JOB, next.get(1));
        dao.rejectIntervention(TOMORROW_JOB);
        assertEquals(0, dao.getStatus(TOMORROW_JOB));
        assertEquals(1, dao.getAllInterventionNext().size());
    }

    @Test
    public void theJobTimerKeepsItsTimeEntries() {
        dao.setTimeStartInterv(TODAY_JOB, 1, 1);
        assertEquals(3, dao.getStatus(TODAY_JOB));
        assertNotNull(dao.getTimeDebut(TODAY_JOB));
        assertTrue(dao.getValueForTempInterv(TODAY_JOB, 1));
        assertNotNull(dao.getStartTimeInJobDetails(TODAY_JOB));
        dao.setTimeClotInterventionForJobFinish(TODAY_JOB, "1");
        assertFalse(dao.getValueForTempInterv(TODAY_JOB, 1));
    }

    @Test
    public void reportModelFamiliesItemsAndValues() {
        assertNotNull(dao.getDefaultModeleRapport(1));
        assertNull(dao.getDefaultModeleRapport(9));
        assertEquals(1, dao.getModeleRapport().size());
        assertEquals(2, dao.getTypeIntervention().size());
        assertEquals(3, dao.getAllFamille(1).size());
        assertEquals(3, dao.getAllItem(TOMORROW_JOB, 1, 1).size() - 1);
        dao.updateValue("Filter changed", "", 1, TOMORROW_JOB, 0, 0, "Work done", 1);
        assertEquals("Filter changed", dao.getAllItem(TOMORROW_JOB, 1, 1).get(1).getValeurNet());
        dao.deleteItem(1, TOMORROW_JOB);
        assertEquals("", String.valueOf(dao.getAllItem(TOMORROW_JOB, 1, 1).get(1).getValeurNet()).replace("null", ""));
        assertEquals(1, dao.getSBList(TOMORROW_JOB).size());
    }

    @Test
    public void photosAndSignatures() throws Exception {
        File picture = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertEquals("SIGN", dao.checkSignature(TOMORROW_JOB));
        dao.insertSignature(dao.getUniqueId(), TOMORROW_JOB, picture.getAbsolutePath(), "SIGN_USER", "png", 0);
        assertEquals("SIGN_USER", dao.checkSignature(TOMORROW_JOB));
        assertEquals(1, dao.checkSignaturefacture(TOMORROW_JOB, "SIGN_USER"));
        assertArrayEquals(new byte[]{1, 2, 3}, dao.getPhotoById(TOMORROW_JOB, "SIGN_USER"));
        dao.insertPhoto(TOMORROW_JOB, picture.getAbsolutePath(), "front", "png", 0);
        Vector<Photo_Pda> photos = dao.getAllPhotoByIdIntervention(TOMORROW_JOB);
        assertEquals(1, photos.size());
        dao.deletePhoto(photos.get(0).getIdPhoto());
        assertEquals(0, dao.getAllPhotoByIdIntervention(TOMORROW_JOB).size());
        assertTrue(dao.deleteSignature(TOMORROW_JOB, "SIGN_USER"));
        assertEquals("SIGN", dao.checkSignature(TOMORROW_JOB));
    }

    @Test
    public void leaveAndUnavailability() {
        String id = dao.addUnavailabilityAndReturnID(dao.getUniqueId(), 1, 1, daysFromNow(1) + " 08:00:00",
                daysFromNow(1) + " 18:00:00", "Dentist");
        assertNotNull(id);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(dao.getCurrentJobs(tomorrow.getTime(), 1).toString().length() > 0);
    }

    @Test
    public void operatorMessages() throws Exception {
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
        dao.resetDateLogin();
        assertFalse(dao.checkDateLogin());
        dao.setDateLogin("tech1", "secret1");
        assertTrue(dao.checkDateLogin());
        assertEquals(1, dao.getIdCustomer());
        assertEquals("€", dao.getDeviseCustomer());
    }
}
