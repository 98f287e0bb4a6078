/*
 * Stand-in for SAP UltraLite (com.sap.ultralitejni17): the parameters of one synchronisation with
 * the sync server (see Synchronizer).
 */
package com.sap.ultralitejni17;

public class SyncParms {
    public static final int HTTP_STREAM = 0;
    public static final int HTTPS_STREAM = 1;

    final int streamType;
    final String userName;
    final String scriptVersion;
    final StreamHTTPSParms streamParms = new StreamHTTPSParms();
    String password;
    boolean acknowledgeDownload;
    String tableOrder;

    SyncParms(int streamType, String userName, String scriptVersion) {
        this.streamType = streamType;
        this.userName = userName;
        this.scriptVersion = scriptVersion;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Stored but never read by this stub's Synchronizer, unlike UltraLite, which then acknowledges
     * the download to the server.
     */
    public void setAcknowledgeDownload(boolean acknowledgeDownload) {
        this.acknowledgeDownload = acknowledgeDownload;
    }

    /** The stream settings; an HTTPS one, which is also an HTTP one. */
    public StreamHTTPParms getStreamParms() {
        return streamParms;
    }

    public void setTableOrder(String tableOrder) {
        this.tableOrder = tableOrder;
    }
}
