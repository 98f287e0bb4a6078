/*
 * Schedules and cancels one wake-up alarm that closes open clock-ins. saveLastClockedInTime
 * records the clock-in moment in its own preferences file. startAlarmForTimeOut reads the timeout
 * hours from SharedPref and sets the alarm that many hours after that moment. TimeOutReceiver then
 * stamps every clock-in that has no end time with the current time. Setting and cancelling build
 * the same PendingIntent, so cancel finds the alarm set here.
 */
package com.talvidor.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvidor.beans.Conge;
import com.talvidor.dao.Dao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The automatic clock-out: when the customer sets a timeout (hours, "Auto-ClockOut" of its
 * settings), a clock-in left open that long is closed.
 */
public class ClockInOutUtil {
    private static final String PREFS = "talvidor_clock";
    private static final String LAST_CLOCKED_IN = "last_clocked_in";

    public static void saveLastClockedInTime(Context context) {
        // Wall-clock milliseconds, the same clock that RTC_WAKEUP alarms use.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(LAST_CLOCKED_IN, System.currentTimeMillis()).apply();
    }

    /** Sets the clock-out for the timeout after the last clock-in; nothing when no timeout is set. */
    public static void startAlarmForTimeOut(Context context) {
        String timeout = SharedPref.getPreviousTimeOut(context);
        double hours;
        try {
            // A timeout that is null, blank or not a number sets no alarm. A fractional value such
            // as "1.5" means 1.5 hours.
            hours = Double.parseDouble(timeout);
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }
        // With no stored clock-in, the alarm counts from now. Example: a clock-in at 08:00 with
        // timeout "1.5" gives 1.5 × 3,600,000 = 5,400,000 ms, so the alarm is at 09:30. A time
        // already past fires at once.
        long since = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(LAST_CLOCKED_IN, System.currentTimeMillis());
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, since + (long) (hours * 3600 * 1000), timeOutIntent(context));
    }

    public static void cancelAlarmForTimeOut(Context context) {
        alarmManager(context).cancel(timeOutIntent(context));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent timeOutIntent(Context context) {
        // Request code 0, the same receiver class and FLAG_UPDATE_CURRENT give the same
        // PendingIntent on every call, so a new alarm replaces the previous one and cancel matches
        // it.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, TimeOutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Closes the clock-ins still open when the timeout comes. */
    public static class TimeOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Dao dao = DaoManager.getInstance();
            // Same yyyy-MM-dd HH:mm:ss text that DateFormatUtils parses, in the device's time
            // zone.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            for (Conge conge : dao.getClockIn()) {
                // Only clock-ins without an end are closed; finished ones keep their end time.
                if (conge.getDtFin() == null) {
                    dao.updateClockedOutEndTime(conge.getIdConge(), now);
                }
            }
        }
    }
}
