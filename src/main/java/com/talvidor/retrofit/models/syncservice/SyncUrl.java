/*
 * Service URLs parsed by Gson, each field named after its JSON key, the underscore of url_base
 * included; absent keys give null.
 */
package com.talvidor.retrofit.models.syncservice;

/**
 * The service URLs of a domain.
 */
public class SyncUrl {
    private String urlStripe;
    private String urlEventListener;
    private String url_base;
    private String urlPoolListener;

    public String getUrlStripe() {
        return urlStripe;
    }

    public String getUrlEventListener() {
        return urlEventListener;
    }

    public String getUrl_base() {
        return url_base;
    }

    public String getUrlPoolListener() {
        return urlPoolListener;
    }
}
