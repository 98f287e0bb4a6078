/*
 * Filled by Gson from a settings answer; a missing port reads 0 and a missing ssl reads false.
 */
package com.talvidor.retrofit.models.syncservice;

/**
 * Where a sync server listens, and whether it speaks HTTPS.
 */
public class SyncServer {
    private String server;
    private int port;
    private boolean ssl;

    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }

    public boolean getSsl() {
        return ssl;
    }
}
