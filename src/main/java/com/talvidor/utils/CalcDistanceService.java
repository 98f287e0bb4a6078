/*
 * Keeps a foreground service listening for GPS and network positions at most every 5 seconds, and
 * turns each fix into a broadcast inside the app. The listener stores each fix in last and clears
 * first after the first broadcast, so only the opening fix after a fresh start carries is_first
 * true. onStartCommand registers the listener again on every start. onDestroy unregisters it and
 * then resends last with is_first false.
 */
package com.talvidor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.talvidor.talvidor2.R;

/**
 * Follows the trip under way: a foreground service that reads the device's positions and
 * broadcasts each one as "updateUI" (is_first for the first fix of a new trip, stop_lat,
 * stop_lon). When stopped it broadcasts the last position once more, so that the driving screen
 * can close the trip there.
 */
public class CalcDistanceService extends Service {
    public static final String ACTION_UPDATE_UI = "updateUI";
    /**
     * Every start shows the notification under this one id, so repeated starts update a single
     * notification instead of adding more.
     */
    private static final int NOTIFICATION_ID = 1987;
    private static final String CHANNEL = "driving";
    /**
     * Minimum time between updates handed to requestUpdates; the minimum distance there is 0, so
     * time alone limits the rate.
     */
    private static final long MIN_TIME_MILLIS = 5000;

    private LocationManager locationManager;
    private Location last;
    /**
     * Stays true until the first fix arrives after a start that did not carry started=true.
     */
    private boolean first;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // last is kept so that onDestroy can repeat the final position.
            last = location;
            broadcast(location, first);
            first = false;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, notification());
        // A null intent, which a START_STICKY restart by the system delivers, counts as a new
        // trip, and so does an intent without started=true; the next fix is then flagged is_first.
        // started=true continues a trip, so its first fix is not flagged.
        first = intent == null || !intent.getBooleanExtra("started", false);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Clearing earlier registrations first means that after this start, only the providers
        // enabled now stay attached to the listener.
        locationManager.removeUpdates(listener);
        try {
            LocationUtils.requestUpdates(locationManager, MIN_TIME_MILLIS, listener);
        } catch (SecurityException e) {
            Logger.printException(e);
        }
        return START_STICKY;
    }

    private Notification notification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O a notification needs a channel; creating a channel that already
            // exists leaves it as it is, so this can run on every start.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.txt_trip), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(android.R.drawable.ic_menu_directions)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.txt_trip_running))
                .setOngoing(true)
                .build();
    }

    private void broadcast(Location location, boolean isFirst) {
        // setPackage limits delivery to receivers in this app.
        sendBroadcast(new Intent(ACTION_UPDATE_UI).setPackage(getPackageName())
                .putExtra("is_first", isFirst)
                .putExtra("stop_lat", location.getLatitude())
                .putExtra("stop_lon", location.getLongitude()));
    }

    @Override
    public void onDestroy() {
        // locationManager is still null when the service is destroyed before any start command
        // ran.
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
        // The closing broadcast lets receivers end the trip at the last fix; if no fix ever
        // arrived, nothing is sent.
        if (last != null) {
            broadcast(last, false);
        }
        stopForeground(true);
        super.onDestroy();
    }
}
