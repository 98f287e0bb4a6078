/*
 * Stand-in for SAP UltraLite (com.sap.ultralitejni17): opens and creates databases, each an H2
 * file named after the UltraLite database in the app's files directory.
 */
package com.sap.ultralitejni17;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    /** UltraLite's code for "the database file does not exist". */
    static final int SQLE_ULTRALITE_DATABASE_NOT_FOUND = -954;

    private static final List<Connection> open = new ArrayList<>();

    public static ConfigPersistent createConfigurationFileAndroid(String dbName, Context context) {
        return new ConfigPersistent(new File(context.getFilesDir(), dbName));
    }

    public static Connection connect(ConfigPersistent config) throws ULjException {
        if (!config.exists()) {
            throw new ULjException(SQLE_ULTRALITE_DATABASE_NOT_FOUND, "database not found: " + config.file, null);
        }
        return open(config);
    }

    public static Connection createDatabase(ConfigPersistent config) throws ULjException {
        if (config.exists()) {
            throw new ULjException(-955, "database already exists: " + config.file, null);
        }
        config.file.getParentFile().mkdirs();
        return open(config);
    }

    /** Releases every connection this manager opened. */
    public static synchronized void release() throws ULjException {
        for (Connection c : new ArrayList<>(open)) {
            c.release();
        }
        open.clear();
    }

    private static synchronized Connection open(ConfigPersistent config) throws ULjException {
        Connection c = new Connection(config);
        open.add(c);
        return c;
    }

    static synchronized void forget(Connection c) {
        open.remove(c);
    }
}
