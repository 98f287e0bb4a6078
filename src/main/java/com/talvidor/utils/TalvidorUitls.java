/*
 * Static Android helpers that keep no state except one shared connectivity receiver. They send the
 * user back to the login screen, report whether a network is connected, tell the user when there
 * is none, append timestamped lines to a private log file, and register or unregister a receiver
 * for connectivity changes. The enable and disable methods are meant to be called as a pair. Both
 * are synchronized on the class, so the static receiver field only changes under one lock.
 */
package com.talvidor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.talvidor.talvidor.Login_Syncroteam_Old;
import com.talvidor.talvidor.TalvidorApplication;
import com.talvidor.tracking.NetworkChangeReceiver;
import com.talvidor.talvidor2.R;

/**
 * Helpers shared by the screens.
 */
public class TalvidorUitls {
    /**
     * Null while nothing is registered; only the two synchronized methods below set or clear it,
     * so at most one receiver is registered at a time.
     */
    private static NetworkChangeReceiver networkReceiver;

    /** The stored token has expired: back to the login screen, alone in its task. */
    public static void ISTokonExpiryGotoLogin(Context context) {
        Intent intent = new Intent(context, Login_Syncroteam_Old.class);
        // CLEAR_TASK only works together with NEW_TASK; together they drop every activity in the
        // task, so Back cannot return to screens that used the expired token. NEW_TASK also lets a
        // non-activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network both give false rather than an exception.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Tells the user that there is no network. */
    public static void showToastMessage(Context context) {
        Toast.makeText(context, R.string.msg_no_network, Toast.LENGTH_LONG).show();
    }

    /** Appends a dated line to the app's log file, talvidor.log in its files directory. */
    public static void logInFile(String line) {
        Context context = TalvidorApplication.getContext();
        // The second FileWriter argument appends instead of truncating, and try-with-resources
        // closes the file even when the write fails.
        try (FileWriter out = new FileWriter(new java.io.File(context.getFilesDir(), "talvidor.log"), true)) {
            // Each entry is the local time to the second, a space, the text and a newline;
            // Locale.US keeps the digits ASCII whatever the device language.
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + line + "\n");
        } catch (IOException e) {
            // A failed write is only logged, so callers never see an exception.
            Logger.printException(e);
        }
    }

    /** Waits for the network to come back, then syncs the stored positions. */
    public static synchronized void setEnableNetworkBroadcastReciver(Context context) {
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
            // Registering on the application context keeps the receiver alive past the calling
            // activity; a second enable call while one is registered does nothing.
            context.getApplicationContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void setDiasableNetworkBroadcastReciver(Context context) {
        // Disabling when nothing is registered is a no-op; unregistering uses the same application
        // context that registered it.
        if (networkReceiver != null) {
            context.getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }
}
