/*
 * Builds a Retrofit service whose every request carries a Basic Authorization header made from the
 * given user and password, with Gson parsing and callbacks delivered on the main thread.
 */
package com.talvidor.retrofit;

import com.talvidor.talvidor.TalvidorApplication;
import com.talvidor.talvidor2.R;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * REST clients that sign every request with HTTP Basic credentials.
 */
public class ApiClientNew {

    public static <S> S createService(Class<S> serviceClass, String user, String password) {
        // Encoded once per service, and every request then reuses that same header value.
        final String credentials = Credentials.basic(user, password);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // header replaces any Authorization a service method set, so these credentials
                    // always apply.
                    Request request = chain.request().newBuilder().header("Authorization", credentials).build();
                    return chain.proceed(request);
                })
                .build();
        // Each call builds a new client and Retrofit, unlike the cached one in Apiclient, so
        // services for different users stay apart.
        return new Retrofit.Builder()
                .baseUrl(TalvidorApplication.getContext().getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MainThread.EXECUTOR)
                .build()
                .create(serviceClass);
    }
}
