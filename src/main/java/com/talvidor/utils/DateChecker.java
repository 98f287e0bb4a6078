/*
 * Asks the Dao whether the stored login date still holds. When checkDateLogin is false, it opens
 * the login flow and finishes the calling activity.
 */
package com.talvidor.utils;

import android.app.Activity;

import com.talvidor.dao.Dao;

/**
 * A login holds for the day it was made: on another day the screen gives way to the login.
 */
public class DateChecker {

    public static void checkDateAndNavigate(Activity activity, Dao dao) {
        if (!dao.checkDateLogin()) {
            TalvidorUitls.ISTokonExpiryGotoLogin(activity);
            // Finishing takes the checked screen off the back stack, so Back does not return to
            // it.
            activity.finish();
        }
    }
}
