package com.talvidor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.talvidor.talvidor.Login_Syncroteam_Old;
import com.talvidor.talvidor2.R;

/**
 * Helpers shared by the screens.
 */
public class TalvidorUitls {

    /** The stored token has expired: back to the login screen, alone in its task. */
    public static void ISTokonExpiryGotoLogin(Context context) {
        Intent intent = new Intent(context, Login_Syncroteam_Old.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Tells the user that there is no network. */
    public static void showToastMessage(Context context) {
        Toast.makeText(context, R.string.msg_no_network, Toast.LENGTH_LONG).show();
    }
}
