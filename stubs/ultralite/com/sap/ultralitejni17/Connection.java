/*
 * Stand-in for SAP UltraLite (com.sap.ultralitejni17): a connection to the H2 file that stands
 * for the UltraLite database. Statements are translated from UltraLite SQL (SqlDialect); every
 * change waits for commit(), and result sets stay readable after it.
 */
package com.sap.ultralitejni17;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Each connection is a JDBC link to an H2 file opened through the H2 driver, unlike UltraLite,
 * which opens its own database engine. The connection also registers the SqlFunctions aliases and
 * commits them before it is returned.
 */
public class Connection {
    final java.sql.Connection jdbc;
    final ConfigPersistent config;

    Connection(ConfigPersistent config) throws ULjException {
        this.config = config;
        try {
            jdbc = org.h2.Driver.load().connect(config.url(), new Properties());
            jdbc.setAutoCommit(false);
            try (Statement s = jdbc.createStatement()) {
                for (String alias : SqlFunctions.ALIASES) {
                    s.execute(alias);
                }
            }
            jdbc.commit();
        } catch (SQLException e) {
            throw SqlDialect.error(e);
        }
    }

    public PreparedStatement prepareStatement(String sql) throws ULjException {
        return new PreparedStatement(this, sql);
    }

    public void commit() throws ULjException {
        try {
            jdbc.commit();
        } catch (SQLException e) {
            throw SqlDialect.error(e);
        }
    }

    public void rollback() throws ULjException {
        try {
            jdbc.rollback();
        } catch (SQLException e) {
            throw SqlDialect.error(e);
        }
    }

    public void release() throws ULjException {
        DatabaseManager.forget(this);
        try {
            if (!jdbc.isClosed()) {
                jdbc.commit();
                jdbc.close();
            }
        } catch (SQLException e) {
            throw SqlDialect.error(e);
        }
    }

    public SyncParms createSyncParms(String userName, String scriptVersion) {
        return createSyncParms(SyncParms.HTTP_STREAM, userName, scriptVersion);
    }

    public SyncParms createSyncParms(int streamType, String userName, String scriptVersion) {
        return new SyncParms(streamType, userName, scriptVersion);
    }

    public void synchronize(SyncParms parms) throws ULjException {
        new Synchronizer(this, parms).run();
    }
}
