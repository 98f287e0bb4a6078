/*
 * Supplies the executor Retrofit hands callbacks to, posting each to the main looper in the order
 * received.
 */
package com.talvidor.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs the REST callbacks on the main thread, where they touch the screens.
 */
class MainThread {
    static final Executor EXECUTOR = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
}
