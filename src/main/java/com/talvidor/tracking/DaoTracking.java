package com.talvidor.tracking;

import android.content.Context;

import com.sap.ultralitejni17.ConfigPersistent;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.DatabaseManager;
import com.talvidor.utils.Logger;

/**
 * The tracking database: its own UltraLite file beside the main one.
 */
public class DaoTracking {
    public static String dbName = "STTRACKING.ulj";

    public Connection connDao;
    private ConfigPersistent config;

    public DaoTracking(Context context) {
        config = DatabaseManager.createConfigurationFileAndroid(dbName, context);
        try {
            connDao = DatabaseManager.connect(config);
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    public synchronized void closeDatabase() {
        try {
            if (connDao != null) {
                connDao.commit();
                connDao.release();
                connDao = null;
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
    }
}
