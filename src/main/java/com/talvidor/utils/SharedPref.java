/*
 * Reads and writes named settings in the private preferences file talvidor_prefs; each setter and
 * getter pair shares one key constant. Every write uses apply, which updates the in-memory values
 * at once and saves to disk in the background, so a read straight after a write sees the new
 * value. Getters supply defaults when a key is absent: null or "" for text, 0 for numbers and
 * false for flags. clearData wipes them all, but the clock-in time that ClockInOutUtil keeps in
 * its own file is not touched.
 */
package com.talvidor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * The app's settings, kept in one preferences file.
 */
public class SharedPref {
    private static final String PREFS = "talvidor_prefs";
    /**
     * The standard and debug servers each have their own host, port and SSL keys, so turning the
     * debug flag on or off keeps both sets stored.
     */
    private static final String SYNC_STD_SERVER = "sync_std_server";
    private static final String SYNC_STD_PORT = "sync_std_port";
    private static final String SYNC_STD_SSL = "sync_std_ssl";
    private static final String SYNC_DEBUG_SERVER = "sync_debug_server";
    private static final String SYNC_DEBUG_PORT = "sync_debug_port";
    private static final String SYNC_DEBUG_SSL = "sync_debug_ssl";
    private static final String DEBUG_ENABLE_SYNC = "debug_enable_sync";
    private static final String SCRIPT_UPDATED = "script_updated";
    private static final String TIME_SYNCRONISED = "time_syncronised";
    private static final String URL_STRIPE_SERVER = "url_stripe_server";
    private static final String NOTI_URL_SERVER = "noti_url_server";
    private static final String URL_BASE_SERVER = "url_base_server";
    private static final String JOB_POOL_URL_SERVER = "job_pool_url_server";
    private static final String IS_NOT_LOGGED_IN_TODAY = "is_not_logged_in_today";
    private static final String PREVIOUS_TIME_OUT = "previous_time_out";
    private static final String SORTED_JOB_NUMBER = "sorted_job_number";
    private static final String SORTING_OPTION = "sorting_option";
    private static final String TIME_FORMAT = "time_format";
    private static final String DATE_FORMAT = "date_format";
    private static final String PREVIOUS_VALUE_OF_TRACKING = "previous_value_of_tracking";
    private static final String TRACKING_DEBUG = "tracking_debug";
    private static final String RUNNING_TRAVEL_NAME = "running_travel_name";
    private static final String DISTANCE_ENABLED = "distance_enabled";
    private static final String IS_TRAVEL_RUNNING = "is_travel_running";
    private static final String IS_TRAVEL_LAST_ENTRY = "is_travel_last_entry";
    private static final String TRAVEL_LOCATION_DATA = "travel_location_data";
    private static final String FILTERED_CATEGORY_PARTS_SERVICES = "filtered_category_parts_services";
    private static final String IS_STOCK_SELECTED = "is_stock_selected";

    /**
     * Looked up on every call; the platform hands back the same cached preferences object for this
     * name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setSyncStdServer(String server, Context context) {
        prefs(context).edit().putString(SYNC_STD_SERVER, server).apply();
    }

    /** Null when no server is stored. */
    public static String getSyncStdServer(Context context) {
        return prefs(context).getString(SYNC_STD_SERVER, null);
    }

    public static void setSyncStdPort(int port, Context context) {
        prefs(context).edit().putInt(SYNC_STD_PORT, port).apply();
    }

    public static int getSyncStdPort(Context context) {
        // 0 stands for no stored port.
        return prefs(context).getInt(SYNC_STD_PORT, 0);
    }

    public static void setSyncStdSsl(boolean ssl, Context context) {
        prefs(context).edit().putBoolean(SYNC_STD_SSL, ssl).apply();
    }

    public static boolean getSyncStdSsl(Context context) {
        // SSL is off until a value is stored.
        return prefs(context).getBoolean(SYNC_STD_SSL, false);
    }

    public static void setSyncDebugServer(String server, Context context) {
        prefs(context).edit().putString(SYNC_DEBUG_SERVER, server).apply();
    }

    /** Null when no server is stored. */
    public static String getSyncDebugServer(Context context) {
        return prefs(context).getString(SYNC_DEBUG_SERVER, null);
    }

    public static void setSyncDebugPort(int port, Context context) {
        prefs(context).edit().putInt(SYNC_DEBUG_PORT, port).apply();
    }

    public static int getSyncDebugPort(Context context) {
        // 0 stands for no stored port.
        return prefs(context).getInt(SYNC_DEBUG_PORT, 0);
    }

    public static void setSyncDebugSsl(boolean ssl, Context context) {
        prefs(context).edit().putBoolean(SYNC_DEBUG_SSL, ssl).apply();
    }

    public static boolean getSyncDebugSsl(Context context) {
        // SSL is off until a value is stored.
        return prefs(context).getBoolean(SYNC_DEBUG_SSL, false);
    }

    /** The next sync goes to the debug server; written and read under one key. */
    public static void setDebugEnableSync(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(DEBUG_ENABLE_SYNC, enabled).apply();
    }

    public static boolean getDebugEnabled(Context context) {
        return prefs(context).getBoolean(DEBUG_ENABLE_SYNC, false);
    }

    public static void setScriptUpdated(boolean updated, Context context) {
        prefs(context).edit().putBoolean(SCRIPT_UPDATED, updated).apply();
    }

    public static boolean getScriptUpdated(Context context) {
        return prefs(context).getBoolean(SCRIPT_UPDATED, false);
    }

    public static void settimeSyncronised(long time, Context context) {
        prefs(context).edit().putLong(TIME_SYNCRONISED, time).apply();
    }

    public static void setUrlStripeServer(String url, Context context) {
        prefs(context).edit().putString(URL_STRIPE_SERVER, url).apply();
    }

    /** The event receiver's URL, where the job-status events go. */
    public static void setNotiUrlServer(String url, Context context) {
        prefs(context).edit().putString(NOTI_URL_SERVER, url).apply();
    }

    public static String getNotiUrlServer(Context context) {
        return prefs(context).getString(NOTI_URL_SERVER, null);
    }

    public static void setUrlBaseServer(String url, Context context) {
        prefs(context).edit().putString(URL_BASE_SERVER, url).apply();
    }

    public static void setJobPoolUrlServer(String url, Context context) {
        prefs(context).edit().putString(JOB_POOL_URL_SERVER, url).apply();
    }

    public static void setIsNotLoggedInToday(boolean notLoggedInToday, Context context) {
        prefs(context).edit().putBoolean(IS_NOT_LOGGED_IN_TODAY, notLoggedInToday).apply();
    }

    /** The automatic clock-out time of the customer's settings. */
    public static void setPreviousTimeOut(String time, Context context) {
        // Kept as text. ClockInOutUtil parses it as a number of hours, so "8" or "7.5" sets the
        // automatic clock-out and anything else sets none.
        prefs(context).edit().putString(PREVIOUS_TIME_OUT, time).apply();
    }

    public static String getPreviousTimeOut(Context context) {
        // Null when unset, which ClockInOutUtil treats as no timeout.
        return prefs(context).getString(PREVIOUS_TIME_OUT, null);
    }

    /** Forgets every setting. */
    public static void clearData(Context context) {
        // clear removes every key in talvidor_prefs, server settings and trip state included, and
        // apply makes the wipe visible at once.
        prefs(context).edit().clear().apply();
    }

    /** The job whose neighbours the completed-jobs list is sorted by. */
    public static void setSortedJobNumber(String jobNumber, Context context) {
        prefs(context).edit().putString(SORTED_JOB_NUMBER, jobNumber).apply();
    }

    public static String getSortedJobNumber(Context context) {
        // Returns "" rather than null when unset, so callers can compare the value without a null
        // check.
        return prefs(context).getString(SORTED_JOB_NUMBER, "");
    }

    /** The sort of the completed-jobs list, 0 to 6. */
    public static void setSortingOption(int option, Context context) {
        prefs(context).edit().putInt(SORTING_OPTION, option).apply();
    }

    public static int getSortingOption(Context context) {
        // 0 is the default sort when none was stored.
        return prefs(context).getInt(SORTING_OPTION, 0);
    }

    /** The device's 12/24-hour setting as last seen. */
    public static String getTimeFormat(Context context) {
        // "" until setTimeFormat has run once.
        return prefs(context).getString(TIME_FORMAT, "");
    }

    public static void setTimeFormat(Context context) {
        // Copies the system TIME_12_24 value, "12" or "24". If the device never set it, the value
        // is null; storing null removes the key, so it reads back as "".
        prefs(context).edit().putString(TIME_FORMAT, Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24)).apply();
    }

    /** The device's date format as last seen. */
    public static void setDateFormat(Context context) {
        // Copies the system DATE_FORMAT value in the same way; a null system value removes the
        // key.
        prefs(context).edit().putString(DATE_FORMAT, Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT)).apply();
    }

    public static void setPreviousValueOfTracking(Context context, boolean on) {
        // Context comes first here, unlike most setters in this class.
        prefs(context).edit().putBoolean(PREVIOUS_VALUE_OF_TRACKING, on).apply();
    }

    public static boolean getTrackingDebugEnabled(Context context) {
        // Off until setTrackingDebugEnable stores true.
        return prefs(context).getBoolean(TRACKING_DEBUG, false);
    }

    public static void setTrackingDebugEnable(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(TRACKING_DEBUG, enabled).apply();
    }

    public static void setRunningTravelName(String name, Context context) {
        prefs(context).edit().putString(RUNNING_TRAVEL_NAME, name).apply();
    }

    /** A trip is under way and its distance is measured. */
    public static boolean getDistanceEnabled(Context context) {
        // False when no trip has set it.
        return prefs(context).getBoolean(DISTANCE_ENABLED, false);
    }

    public static void setDistanceEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(DISTANCE_ENABLED, enabled).apply();
    }

    public static void setIsTravelRunning(boolean running, Context context) {
        prefs(context).edit().putBoolean(IS_TRAVEL_RUNNING, running).apply();
    }

    /** The next position ends the trip. */
    public static boolean getIsTravelLastEntry(Context context) {
        // The trip flags are kept in preferences, so they survive the process being killed in the
        // middle of a trip.
        return prefs(context).getBoolean(IS_TRAVEL_LAST_ENTRY, false);
    }

    public static void setIsTravelLastEntry(boolean last, Context context) {
        prefs(context).edit().putBoolean(IS_TRAVEL_LAST_ENTRY, last).apply();
    }

    /** The trip's last position and distance, as JSON. */
    public static String getTravelLocationData(Context context) {
        // "" when nothing is stored, which is not valid JSON.
        return prefs(context).getString(TRAVEL_LOCATION_DATA, "");
    }

    public static void setTravelLocationData(String data, Context context) {
        // The caller supplies the JSON text, and it is stored unchanged.
        prefs(context).edit().putString(TRAVEL_LOCATION_DATA, data).apply();
    }

    /** The category the parts picker was last narrowed to; "" for none. */
    public static String getFilteredCategoryPartsServices(Context context) {
        return prefs(context).getString(FILTERED_CATEGORY_PARTS_SERVICES, "");
    }

    public static void setFilteredCategoryPartsServices(String category, Context context) {
        prefs(context).edit().putString(FILTERED_CATEGORY_PARTS_SERVICES, category).apply();
    }

    /** Whether the parts picker was last narrowed to the parts in stock. */
    public static boolean getIsStockSelected(Context context) {
        // False when unset, so no stock filter applies until one is chosen.
        return prefs(context).getBoolean(IS_STOCK_SELECTED, false);
    }

    public static void setIsStockSelected(boolean stock, Context context) {
        prefs(context).edit().putBoolean(IS_STOCK_SELECTED, stock).apply();
    }
}
