/*
 * Pairs an auth string with its expiry string; both stay null until their setters are called.
 */
package com.talvidor.beans;

public class AuthExpiryModel {
    private String auth;
    private String expiry;

    public AuthExpiryModel() {
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
}
