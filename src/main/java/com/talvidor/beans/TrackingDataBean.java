/*
 * Holds one snapshot of the tracking choices, set in the constructor and only read afterwards
 * through the getters.
 */
package com.talvidor.beans;

/**
 * The tracking settings of the screen, handed to the thread that saves them.
 */
public class TrackingDataBean {
    private final String preodicity;
    private final String frequency;
    /**
     * The builder is not copied: getTabJours returns this same instance, so edits made through it
     * by either the sender or the receiving thread show in the bean.
     */
    private final StringBuilder tabJours;
    private final String startTime;
    private final String endTime;
    /**
     * Read back through isTrackingOnOff, which has the same name as the field.
     */
    private final boolean isTrackingOnOff;

    public TrackingDataBean(String preodicity, String frequency, StringBuilder tabJours, String startTime, String endTime,
                            boolean isTrackingOnOff) {
        this.preodicity = preodicity;
        this.frequency = frequency;
        this.tabJours = tabJours;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isTrackingOnOff = isTrackingOnOff;
    }

    public String getPreodicity() {
        return preodicity;
    }

    public String getFrequency() {
        return frequency;
    }

    public StringBuilder getTabJours() {
        return tabJours;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isTrackingOnOff() {
        return isTrackingOnOff;
    }
}
