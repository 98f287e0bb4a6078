/*
 * Stand-in for Google Play services (com.google.android.gms), a host program these machines
 * lack: an API a client connects to.
 */
package com.google.android.gms.common.api;

public final class Api {
    final String name;

    public Api(String name) {
        this.name = name;
    }
}
