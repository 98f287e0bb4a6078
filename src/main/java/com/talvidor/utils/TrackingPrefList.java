/*
 * Keeps a list of latitude, longitude and time points as one JSON array string under a single key
 * in a private SharedPreferences file. Each add reads the whole array, appends one object and
 * writes the string back, so stored order is insertion order. Loading parses the same string into
 * immutable TrackingModel values. Clearing removes the key, and later reads treat a missing key as
 * an empty array.
 */
package com.talvidor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The debug log of the tracking: the positions recorded while it is on, kept in preferences.
 */
public class TrackingPrefList {
    /**
     * A preferences file of its own, holding only the POINTS key.
     */
    private static final String PREFS = "talvidor_tracking_log";
    private static final String POINTS = "points";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void clearTrackingList(Context context) {
        prefs(context).edit().remove(POINTS).apply();
    }

    public void addTrackingPoint(Context context, double latitude, double longitude, String dateTime) {
        try {
            // A missing key parses as "[]", so the first point creates the array.
            JSONArray points = new JSONArray(prefs(context).getString(POINTS, "[]"));
            // The keys lat, lng and time must match those read in loadTrackingList. JSONObject
            // rejects a NaN or infinite double, so such a point is logged and dropped.
            points.put(new JSONObject().put("lat", latitude).put("lng", longitude).put("time", dateTime));
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new string for the next read.
            prefs(context).edit().putString(POINTS, points.toString()).apply();
        } catch (JSONException e) {
            Logger.printException(e);
        }
    }

    /** The logged positions, oldest first; null when the log cannot be read. */
    public ArrayList<TrackingModel> loadTrackingList(Context context) {
        try {
            // An empty or missing log gives an empty list, not null.
            JSONArray points = new JSONArray(prefs(context).getString(POINTS, "[]"));
            ArrayList<TrackingModel> list = new ArrayList<>();
            for (int i = 0; i < points.length(); i++) {
                JSONObject p = points.getJSONObject(i);
                // getDouble and getString throw on a missing key, so one malformed entry makes the
                // whole load return null.
                list.add(new TrackingModel(p.getDouble("lat"), p.getDouble("lng"), p.getString("time")));
            }
            return list;
        } catch (JSONException e) {
            Logger.printException(e);
            return null;
        }
    }

    /**
     * Immutable value for one logged point; only code in this package can construct it.
     */
    public static class TrackingModel {
        private final double trackingLatitude;
        private final double trackingLongitude;
        private final String trackingDateTime;

        TrackingModel(double trackingLatitude, double trackingLongitude, String trackingDateTime) {
            this.trackingLatitude = trackingLatitude;
            this.trackingLongitude = trackingLongitude;
            this.trackingDateTime = trackingDateTime;
        }

        public double getTrackingLatitude() {
            return trackingLatitude;
        }

        public double getTrackingLongitude() {
            return trackingLongitude;
        }

        public String getTrackingDateTime() {
            return trackingDateTime;
        }
    }
}
