/*
 * Answer parsed by Gson; only result is read back, and it is 0 when the field is absent.
 */
package com.talvidor.retrofit.models.NotificationService;

/**
 * The receiver's answer to an event: result 1 when it took the event.
 */
public class EventNotiResult {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }
}
