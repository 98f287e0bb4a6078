package com.talvidor.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Helpers shared by the screens.
 */
public class TalvidorUitls {

    /** The stored token has expired: back to the login screen, alone in its task. */
    public static void ISTokonExpiryGotoLogin(Context context) {
        Intent intent = new Intent().setClassName(context, "com.talvidor.talvidor.Login_Syncroteam_Old");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
