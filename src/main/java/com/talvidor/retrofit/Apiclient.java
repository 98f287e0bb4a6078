/*
 * Keeps one Retrofit instance for the app, built lazily with Gson parsing and callbacks on the
 * main thread.
 */
package com.talvidor.retrofit;

import com.talvidor.talvidor.TalvidorApplication;
import com.talvidor.talvidor2.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The REST client of the settings web service; its address is the string resource api_base_url.
 */
public class Apiclient {
    private static Retrofit retrofit;

    /**
     * Synchronized so two first calls cannot build two instances; the base URL is read once and
     * kept for the life of the process.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(TalvidorApplication.getContext().getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(MainThread.EXECUTOR)
                    .build();
        }
        return retrofit;
    }
}
