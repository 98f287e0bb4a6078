/*
 * Stand-in for SAP UltraLite (com.sap.ultralitejni17): where the sync server listens.
 */
package com.sap.ultralitejni17;

public class StreamHTTPParms {
    String host;
    int port;

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
