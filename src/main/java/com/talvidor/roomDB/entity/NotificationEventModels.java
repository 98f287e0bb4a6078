/*
 * A Room row of the event queue, set once through the constructor and only read afterward.
 */
package com.talvidor.roomDB.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A job-status event waiting to be sent: the URL it goes to and its JSON value.
 */
@Entity
public class NotificationEventModels {
    /**
     * Chosen by the caller rather than generated, and never null; it is the key
     * deteteIDNotificationEventModels deletes by.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private String url;
    private String value;

    public NotificationEventModels(@NonNull String id, String url, String value) {
        this.id = id;
        this.url = url;
        this.value = value;
    }

    @NonNull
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
