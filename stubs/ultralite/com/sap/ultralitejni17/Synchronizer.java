/*
 * Stand-in for SAP UltraLite (com.sap.ultralitejni17): the exchange of rows with the sync server.
 */
package com.sap.ultralitejni17;

class Synchronizer {
    private final Connection connection;
    private final SyncParms parms;

    Synchronizer(Connection connection, SyncParms parms) {
        this.connection = connection;
        this.parms = parms;
    }

    void run() throws ULjException {
        throw new ULjException(-85, "communication error: no sync server at "
                + parms.getStreamParms().host + ":" + parms.getStreamParms().port, null);
    }
}
