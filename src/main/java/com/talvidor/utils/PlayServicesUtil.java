/*
 * Asks Google Play services for its availability code. Any code other than SUCCESS shows the
 * library's error dialog on the activity, built with request code 0, and returns false.
 */
package com.talvidor.utils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Whether Google Play services can be used; when not, the user is told.
 */
public class PlayServicesUtil {

    public static boolean checkPlayServices(Activity activity) {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(result, activity, 0).show();
            return false;
        }
        return true;
    }
}
