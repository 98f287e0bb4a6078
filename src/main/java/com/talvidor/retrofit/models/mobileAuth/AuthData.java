/*
 * A credential and its expiry kept as strings; only the expiry has a getter.
 */
package com.talvidor.retrofit.models.mobileAuth;

/**
 * The stored credential of the user and its expiry.
 */
public class AuthData {
    private String auth;
    private String expiry;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getExpiry() {
        return expiry;
    }
}
