package com.talvidor.retrofit;

import com.talvidor.retrofit.models.NotificationService.EventNotiRequest;
import com.talvidor.retrofit.models.NotificationService.EventNotiResult;
import com.talvidor.retrofit.models.syncservice.SyncService;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * The REST calls the app makes.
 */
public interface ApiInterface {

    /** The sync servers and service URLs of a domain. */
    @GET("domains/{domain}/settings")
    Call<SyncService> synchronizeServer(@Path("domain") String domain);

    /** A job-status event, posted to the whole URL the event was queued with. */
    @POST
    Call<EventNotiResult> notificationEventService(@Url String url, @Body EventNotiRequest body);
}
