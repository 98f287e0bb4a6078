/*
 * Holds one queued event as values fixed by the constructor: an id, the url, the value and a sent
 * flag. The id, url and value can be read back.
 */
package com.talvidor.beans;

/**
 * A queued job-status event on its way to the event receiver.
 */
public class NotifEventModels {
    private String id;
    private String url;
    private String value;
    private boolean sent;

    public NotifEventModels(String id, String url, String value, boolean sent) {
        this.id = id;
        this.url = url;
        this.value = value;
        this.sent = sent;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }
}
