/*
 * Thin wrappers over android.util.Log at debug, info and error level. String.valueOf turns a null
 * message into "null", so a null never reaches Log.
 */
package com.talvidor.utils;

import android.util.Log;

/**
 * The app's log: debug lines, output lines and caught exceptions.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void output(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void printException(Throwable e) {
        // Exceptions are logged under the fixed tag Talvidor together with their stack trace.
        Log.e("Talvidor", String.valueOf(e.getMessage()), e);
    }
}
