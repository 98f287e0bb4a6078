/*
 * Settings answer parsed by Gson; any of its three parts is null when the JSON lacks that key.
 */
package com.talvidor.retrofit.models.syncservice;

/**
 * A domain's settings: its standard and debug sync servers and its service URLs.
 */
public class SyncService {
    private SyncServer std;
    private SyncServer debug;
    private SyncUrl url;

    public SyncServer getStd() {
        return std;
    }

    public SyncServer getDebug() {
        return debug;
    }

    public SyncUrl getUrl() {
        return url;
    }
}
