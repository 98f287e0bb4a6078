/*
 * Holds the saved on or off state in a final field, set once at construction and read through
 * isTrackingOn.
 */
package com.talvidor.events;

/**
 * Posted when the tracking settings were saved, with tracking on or off.
 */
public class TrackingSwitchEventSave {
    private final boolean isTrackingOn;

    public TrackingSwitchEventSave(boolean isTrackingOn) {
        this.isTrackingOn = isTrackingOn;
    }

    public boolean isTrackingOn() {
        return isTrackingOn;
    }
}
