/*
 * Creates one Dao on the first request and returns that same instance until resetDao clears it.
 * Both methods lock on the class, so two threads cannot create two Daos.
 */
package com.talvidor.utils;

import com.talvidor.dao.Dao;
import com.talvidor.talvidor.TalvidorApplication;

/**
 * Holds the app's one Dao, opened on the application context.
 */
public class DaoManager {
    private static Dao dao;

    public static synchronized Dao getInstance() {
        if (dao == null) {
            dao = new Dao(TalvidorApplication.getContext());
        }
        return dao;
    }

    /** Forgets the Dao after its database was closed; the next getInstance opens it again. */
    public static synchronized void resetDao() {
        dao = null;
    }
}
