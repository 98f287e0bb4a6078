/*
 * Stand-in for Google Play services (com.google.android.gms), a host program these machines
 * lack: the outcome of a connection. Play services count as present.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
