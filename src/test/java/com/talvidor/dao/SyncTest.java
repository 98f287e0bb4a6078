/*
 * Robolectric tests that run Dao.sync end to end. Each test takes the Dao from DaoManager, signs
 * in through StandIn, and then checks what reached the local tables, the server or the screen.
 * setUp starts StandIn and stores its sync settings in the application before any test asks for a
 * Dao. tearDown closes and resets the shared DaoManager instance so that every test begins from a
 * new Dao.
 */
package com.talvidor.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talvidor.StandIn;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.utils.DaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private static final String OLD_JOB = "0b1f6a2e-0006-4c1a-9e01-000000000006";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // StandIn is started and its settings are written into the application first, so they are
        // in place before any test calls DaoManager.getInstance.
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        StandIn.storeSyncSettings(app);
    }

    @After
    public void tearDown() {
        // Both steps are needed: closing releases the open database, and resetDao lets the next
        // getInstance build a new Dao instead of reusing this one.
        DaoManager.getInstance().closeDatabase();
        DaoManager.resetDao();
    }

    /**
     * Acts as a reinstall. It closes and resets the Dao, then deletes the file named Dao.dbName
     * plus ".mv.db" from the files directory, so getInstance returns a Dao over an empty database.
     * The delete result is ignored, so a missing file is not an error.
     */
    private Dao freshInstall() {
        DaoManager.getInstance().closeDatabase();
        DaoManager.resetDao();
        new File(app.getFilesDir(), Dao.dbName + ".mv.db").delete();
        return DaoManager.getInstance();
    }

    @Test
    public void syncDownloadsTheUsersRowsAndKeepsTheToken() throws Exception {
        Dao dao = DaoManager.getInstance();
        StandIn.signIn(dao, 1, "tech1", "secret1");
        dao.sync("tech1", "secret1");

        assertEquals(30, dao.getClients().size());
        Vector<CommonJobBean> next = dao.getAllInterventionNext();
        assertEquals(2, next.size());
        // The password passed to sync is what getPwd returns afterwards, and a non-empty
        // checkSynch result is how the test sees that a token was kept.
        assertEquals("secret1", dao.getUser().getPwd());
        assertEquals("STK-1", dao.getUser().getIdStock());
        assertTrue(dao.checkSynch().length() > 0);
    }

    @Test
    public void aLocalChangeReachesTheServer() throws Exception {
        Dao dao = DaoManager.getInstance();
        StandIn.signIn(dao, 1, "tech1", "secret1");
        dao.sync("tech1", "secret1");
        // The signature changes locally between two syncs. The reinstalled Dao starts from a
        // deleted file, so it can only see the signature if the second sync sent it to the server.
        dao.setSignClient(OLD_JOB, "Signed on the device");
        dao.sync("tech1", "secret1");

        Dao reinstalled = freshInstall();
        StandIn.signIn(reinstalled, 1, "tech1", "secret1");
        reinstalled.sync("tech1", "secret1");
        assertEquals("Signed on the device", reinstalled.getSignClient(OLD_JOB));
    }

    @Test
    public void refusalsCarryTheServersCode() throws Exception {
        Dao dao = DaoManager.getInstance();
        StandIn.signIn(dao, 1, "tech1", "secret1");
        // Each refusal must throw with the server's code in its message: a wrong password gives
        // 4000, while an unknown login or an unknown domain gives 4006.
        assertRefused(dao, "tech1", "wrong", "4000");
        assertRefused(dao, "nobody", "secret1", "4006");
        dao.setUserDomain("no-such-domain");
        assertRefused(dao, "tech1", "secret1", "4006");
        // None of the refused syncs may leave downloaded rows behind.
        assertEquals(0, dao.getClients().size());
    }

    /**
     * Passes only if sync throws an exception whose message contains the code. If sync returns
     * normally, fail raises an AssertionError, which is not an Exception, so it escapes the catch
     * and fails the test.
     */
    private static void assertRefused(Dao dao, String login, String password, String code) {
        try {
            dao.sync(login, password);
            fail("sync accepted " + login);
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains(code));
        }
    }

    @Test
    public void withoutAValidTokenNothingIsExchangedAndTheLoginOpens() throws Exception {
        Dao dao = DaoManager.getInstance();
        // Only the domain is set and signIn is never called, so there is no token. sync must then
        // return without throwing, download nothing, start Login_Syncroteam_Old and leave no user.
        dao.setUserDomain(StandIn.DOMAIN);
        dao.sync("tech1", "secret1");

        assertEquals(0, dao.getClients().size());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.talvidor.talvidor.Login_Syncroteam_Old", next.getComponent().getClassName());
        assertNull(dao.getUser());
    }
}
