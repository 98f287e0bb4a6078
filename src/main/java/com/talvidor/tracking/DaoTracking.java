/*
 * Opens a separate UltraLite database holding one settings row and a table of pending positions,
 * creating it when connect fails with a specific error. All public methods are synchronized on the
 * instance and commit after each statement, so callers on different threads use the one connection
 * in turn. Settings are read and written by column name from a fixed list. Positions are inserted
 * with a generated id and the current time, counted per user, and sent with the UltraLite sync to
 * the configured server, after which the table is emptied. closeDatabase releases the connection.
 */
package com.talvidor.tracking;

import android.content.Context;

import com.sap.ultralitejni17.ConfigPersistent;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.DatabaseManager;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.sap.ultralitejni17.StreamHTTPParms;
import com.sap.ultralitejni17.SyncParms;
import com.talvidor.utils.Logger;
import com.talvidor.utils.SharedPref;

import java.util.Arrays;
import java.util.List;

/**
 * The tracking database, an UltraLite file of its own: the tracking settings (one row of the
 * session table, kept on the device) and the positions waiting to be synchronised.
 */
public class DaoTracking {
    public static String dbName = "STTRACKING.ulj";

    /** The settings the screens read and write, each a column of the session row. */
    private static final List<String> SESSION_KEYS = Arrays.asList("periode", "frequence", "jours", "heur1", "heur2", "tracking");
    private static final String POSITIONS = "T_TRACKING_POSITIONS";

    public Connection connDao;
    private ConfigPersistent config;

    public DaoTracking(Context context) {
        config = DatabaseManager.createConfigurationFileAndroid(dbName, context);
        try {
            connDao = DatabaseManager.connect(config);
        } catch (Exception e) {
            // Only an error whose message carries this code leads to creating the database; any
            // other failure is logged and connDao stays null.
            if (e.getMessage() != null && e.getMessage().contains("[-954]")) {
                createDatabase();
            } else {
                Logger.printException(e);
            }
        }
    }

    /** The two tables, and the settings row with tracking off on weekdays from 08:00 to 18:00. */
    private void createDatabase() {
        try {
            connDao = DatabaseManager.createDatabase(config);
            // The settings table gets one fixed row, ID 'UNIQUELINE', so the reads and updates
            // below, which have no WHERE clause, act on that row.
            execute("CREATE TABLE t_tracking_session_nosync (ID varchar(16) NOT NULL, PERIODE varchar(16), FREQUENCE varchar(16), "
                    + "JOURS varchar(32), HEUR1 varchar(8), HEUR2 varchar(8), TRACKING varchar(8), PRIMARY KEY (ID))");
            execute("CREATE TABLE " + POSITIONS + " (ID_POSITION varchar(64) NOT NULL, ID_USER integer, LATITUDE double, "
                    + "LONGITUDE double, DT_POSITION timestamp, PRIMARY KEY (ID_POSITION))");
            // Frequence '5' becomes a five-minute location interval in TrackingParameterService.
            // The 0 entries in the days never match a Calendar day, which runs from 1 to 7.
            execute("INSERT INTO t_tracking_session_nosync (ID, PERIODE, FREQUENCE, JOURS, HEUR1, HEUR2, TRACKING) "
                    + "VALUES ('UNIQUELINE', '15', '5', '2-3-4-5-6-0-0', '08:00', '18:00', 'off')");
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    private void execute(String sql, Object... values) throws Exception {
        PreparedStatement ps = connDao.prepareStatement(sql);
        try {
            // Parameters are 1-based. Integer and Double values are bound as such, and every other
            // value is cast to String, so only those three types may be passed.
            for (int i = 0; i < values.length; i++) {
                if (values[i] instanceof Integer) {
                    ps.set(i + 1, (Integer) values[i]);
                } else if (values[i] instanceof Double) {
                    ps.set(i + 1, (Double) values[i]);
                } else {
                    ps.set(i + 1, (String) values[i]);
                }
            }
            ps.execute();
        } finally {
            ps.close();
            connDao.commit();
        }
    }

    /** A setting of the session row; "" when it has none. */
    public synchronized String getSessiondata(String key) {
        if (!SESSION_KEYS.contains(key)) {
            return "";
        }
        try {
            PreparedStatement ps = connDao.prepareStatement("SELECT " + key + " FROM t_tracking_session_nosync");
            ResultSet rs = ps.executeQuery();
            // Only the first row is read; no row or a NULL column gives "".
            String value = rs.next() ? rs.getString(1) : null;
            rs.close();
            ps.close();
            connDao.commit();
            return value == null ? "" : value;
        } catch (Exception e) {
            Logger.printException(e);
            return "";
        }
    }

    public synchronized void setSessiondata(String key, String value) {
        if (!SESSION_KEYS.contains(key)) {
            return;
        }
        try {
            // This updates every row, which here is the single settings row.
            execute("UPDATE t_tracking_session_nosync SET " + key + " = ?", value);
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    /** Records where the user is now. */
    public synchronized void insertPosition(int idUser, double latitude, double longitude) {
        try {
            // The database fills in the id with NEWID() and the time with CURRENT TIMESTAMP, so
            // only the user and the coordinates are bound.
            execute("INSERT INTO " + POSITIONS + " (ID_POSITION, ID_USER, LATITUDE, LONGITUDE, DT_POSITION) "
                    + "VALUES (NEWID(), ?, ?, ?, CURRENT TIMESTAMP)", idUser, latitude, longitude);
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    /** The user's positions not synchronised yet. */
    public synchronized int getTrackingLocationCount(int idUser) {
        try {
            PreparedStatement ps = connDao.prepareStatement("SELECT COUNT(*) FROM " + POSITIONS + " WHERE ID_USER = ?");
            ps.set(1, idUser);
            ResultSet rs = ps.executeQuery();
            // A failure and an empty result both count as 0.
            int count = rs.next() ? rs.getInt(1) : 0;
            rs.close();
            ps.close();
            connDao.commit();
            return count;
        } catch (Exception e) {
            Logger.printException(e);
            return 0;
        }
    }

    /**
     * Sends the stored positions to the sync server of the domain, as the main database does, and
     * forgets them once the server has them.
     */
    public synchronized void sync(String login, String pwd, String domain, String script) throws Exception {
        Context context = com.talvidor.talvidor.TalvidorApplication.getContext();
        boolean debug = SharedPref.getDebugEnabled(context);
        // The user name joins domain, login and script, and the script name is also passed as the
        // second argument.
        SyncParms parms = connDao.createSyncParms(domain + "_" + login + "/#/" + script, script);
        parms.setPassword(pwd);
        parms.setAcknowledgeDownload(true);
        StreamHTTPParms stream = parms.getStreamParms();
        // The debug setting picks between the debug and the standard server and port.
        stream.setHost(debug ? SharedPref.getSyncDebugServer(context) : SharedPref.getSyncStdServer(context));
        stream.setPort(debug ? SharedPref.getSyncDebugPort(context) : SharedPref.getSyncStdPort(context));
        // Only the positions table takes part in this sync.
        parms.setTableOrder(POSITIONS);
        connDao.synchronize(parms);
        // Reached only when synchronize returned without throwing, so a failed sync keeps every
        // position for the next attempt. The delete has no WHERE clause, so it removes the
        // positions of all users.
        execute("DELETE FROM " + POSITIONS);
    }

    public synchronized void closeDatabase() {
        try {
            if (connDao != null) {
                connDao.commit();
                connDao.release();
                // Cleared so a second call does nothing.
                connDao = null;
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
    }
}
