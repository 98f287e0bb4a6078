/*
 * Gives two distance formulas and a same-place test, all in metres, and registers a listener for
 * position updates. distanceBetweenTwoPoint treats the Earth as a sphere.
 * distanceBetweenTwoPointAndroid and isSameLocation use Location.distanceBetween on the ellipsoid,
 * so the two results can differ slightly.
 */
package com.talvidor.utils;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Distances between positions, in metres, and the position updates the app's services follow.
 */
public class LocationUtils {
    private static final double EARTH_RADIUS_METRES = 6371000;
    /** Two fixes closer than this are the same place (GPS jitter). */
    private static final double SAME_PLACE_METRES = 10;

    /** The great-circle distance by the haversine formula. */
    public static double distanceBetweenTwoPoint(double lat1, double lon1, double lat2, double lon2) {
        // The differences are converted to radians because Math.sin and Math.cos work in radians.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // 2·atan2(√a, √(1−a)) is the central angle in radians, multiplied by the mean radius.
        // Example: one degree of latitude gives about 111,195 m.
        return EARTH_RADIUS_METRES * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The distance Android computes on the WGS84 ellipsoid. */
    public static double distanceBetweenTwoPointAndroid(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        // distanceBetween writes the metres into results[0]; further slots would receive bearings,
        // so one slot is enough here.
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    public static boolean isSameLocation(double lat1, double lon1, double lat2, double lon2) {
        // Strictly under 10 m: fixes 9.9 m apart are one place, fixes 10 m apart are not.
        return distanceBetweenTwoPointAndroid(lat1, lon1, lat2, lon2) < SAME_PLACE_METRES;
    }

    /** Hands the listener GPS and network positions, from the providers enabled, at most every minTime ms. */
    @SuppressLint("MissingPermission")
    public static void requestUpdates(LocationManager manager, long minTime, LocationListener listener) {
        // The lint permission check is silenced here, so the caller must hold location permission
        // or catch SecurityException, as CalcDistanceService does. GPS is asked first, then
        // network. Each enabled provider registers the same listener, so it may receive fixes from
        // both.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                // Minimum distance 0 leaves only the time limit. Callbacks arrive on the main
                // thread through its Looper.
                manager.requestLocationUpdates(provider, minTime, 0, listener, Looper.getMainLooper());
            }
        }
    }
}
