/*
 * Checks on each start whether now falls within the stored tracking window and, if so, registers a
 * location listener at the stored interval. Each fix is checked again and, while the window holds
 * and a user is signed in, saved through DaoTracking and, in debug, to the debug list. A fix
 * outside the window stops the service, and onDestroy removes the listener.
 */
package com.talvidor.tracking;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.talvidor.beans.User;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.DaoTrackingManager;
import com.talvidor.utils.LocationUtils;
import com.talvidor.utils.Logger;
import com.talvidor.utils.SharedPref;
import com.talvidor.utils.TrackingPrefList;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Started each day by the tracking alarm: while tracking is on, on a day and within the hours
 * set, it records the device's position every "frequence" minutes; outside them it stops.
 */
public class TrackingParameterService extends Service {
    private LocationManager locationManager;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            record(location);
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
        DaoTracking dao = DaoTrackingManager.getInstance();
        if (!isTrackingTime(dao, Calendar.getInstance())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Frequence is read as minutes: "5" gives 5 * 60 * 1000 = 300000 ms.
        long every = minutes(dao.getSessiondata("frequence")) * 60 * 1000L;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Removing first keeps a repeated start from registering the same listener twice.
        locationManager.removeUpdates(listener);
        try {
            LocationUtils.requestUpdates(locationManager, every, listener);
        } catch (SecurityException e) {
            Logger.printException(e);
            stopSelf();
        }
        return START_STICKY;
    }

    private void record(Location location) {
        DaoTracking dao = DaoTrackingManager.getInstance();
        // Each fix rechecks the window, so the first fix after the end hour stops the service.
        if (!isTrackingTime(dao, Calendar.getInstance())) {
            stopSelf();
            return;
        }
        User user = DaoManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        dao.insertPosition(user.getId(), location.getLatitude(), location.getLongitude());
        if (SharedPref.getTrackingDebugEnabled(this)) {
            new TrackingPrefList().addTrackingPoint(this, location.getLatitude(), location.getLongitude(),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        }
    }

    /** Tracking is on, today is one of the days set ("2-3-4-5-6-0-0", Calendar's day numbers), and now lies within the hours. */
    static boolean isTrackingTime(DaoTracking dao, Calendar now) {
        if (!"on".equals(dao.getSessiondata("tracking"))) {
            return false;
        }
        String today = String.valueOf(now.get(Calendar.DAY_OF_WEEK));
        // Calendar numbers days from Sunday 1 to Saturday 7. On a Monday, today is "2", which is
        // found in "2-3-4-5-6-0-0"; a Sunday, "1", is not.
        if (!Arrays.asList(dao.getSessiondata("jours").split("-")).contains(today)) {
            return false;
        }
        String time = String.format(Locale.US, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        // Zero-padded HH:mm strings compare in time order. With the window 08:00 to 18:00, 17:59
        // is inside and 18:00 is not, so the end hour is excluded.
        return time.compareTo(dao.getSessiondata("heur1")) >= 0 && time.compareTo(dao.getSessiondata("heur2")) < 0;
    }

    private static int minutes(String value) {
        try {
            // Less than one minute, or text that is not a number, becomes 1: "0" gives 1, and ""
            // gives 1.
            return Math.max(1, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
        super.onDestroy();
    }
}
