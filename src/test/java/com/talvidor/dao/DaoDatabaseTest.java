/*
 * Robolectric tests of the Dao's database file lifecycle through DaoManager. The first getInstance
 * creates the file, the schema and the session row. A close and reset followed by another
 * getInstance reopens the same file with its data intact. Teardown closes and resets after every
 * test, so each getInstance starts from scratch.
 */
package com.talvidor.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;



import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.utils.DaoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DaoDatabaseTest {

    @After
    public void tearDown() {
        DaoManager.getInstance().closeDatabase();
        DaoManager.resetDao();
    }

    /**
     * Expects exactly one row and returns its first column, so an empty result fails. It serves
     * both to prove a table exists, since a missing table makes the query throw, and to check
     * counts.
     */
    private static int count(Dao dao, String sql) throws Exception {
        PreparedStatement ps = dao.connDao.prepareStatement(sql);
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        int n = rs.getInt(1);
        rs.close();
        ps.close();
        return n;
    }

    @Test
    public void firstStartCreatesEveryTableAndTheSessionRow() throws Exception {
        // The file is Dao.dbName plus ".mv.db" in the app's files directory, and the assertFalse
        // below holds only while that directory starts without it.
        File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), Dao.dbName + ".mv.db");
        assertFalse(db.exists());
        Dao dao = DaoManager.getInstance();
        assertTrue(db.exists());
        // Every table from TableOrder plus t_session_nosync is queried. Each count is discarded,
        // because a query that succeeds already shows the table exists.
        for (String table : (new TableOrder().getOrderedTables() + ",t_session_nosync").split(",")) {
            count(dao, "SELECT COUNT(*) FROM " + table);
        }
        // The session table holds a single row with the id UNIQUELINE after the first start.
        assertEquals(1, count(dao, "SELECT COUNT(*) FROM t_session_nosync WHERE ID='UNIQUELINE'"));
        assertEquals(Dao.script, dao.getUserScript());
        // An empty checkSynch result means no sync has been recorded yet.
        assertEquals("", dao.checkSynch());
    }

    @Test
    public void secondStartOpensTheSameFile() throws Exception {
        Dao dao = DaoManager.getInstance();
        dao.setUserDomain("acme");
        dao.setLastSynch();
        // Closing and resetting acts like an app restart, so the next getInstance reopens the
        // file.
        dao.closeDatabase();
        DaoManager.resetDao();

        Dao again = DaoManager.getInstance();
        assertEquals("acme", again.getUserDomain());
        // setLastSynch stores a value that begins with today's date in yyyy-MM-dd form.
        assertTrue(again.checkSynch().startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        assertEquals(Dao.script, again.getUserScript());
        // Still one session row, so reopening does not insert a second one.
        assertEquals(1, count(again, "SELECT COUNT(*) FROM t_session_nosync"));
    }
}
