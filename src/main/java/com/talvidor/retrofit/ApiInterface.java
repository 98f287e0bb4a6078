package com.talvidor.retrofit;

import com.talvidor.retrofit.models.syncservice.SyncService;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The REST calls the app makes.
 */
public interface ApiInterface {

    /** The sync servers and service URLs of a domain. */
    @GET("domains/{domain}/settings")
    Call<SyncService> synchronizeServer(@Path("domain") String domain);
}
