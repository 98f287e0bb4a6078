/*
 * Holds a start and an end, each split into a date String and a time String, all set once by the
 * constructor.
 */
package com.talvidor.beans;

public class ReportsStartAndEndTime {
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;

    public ReportsStartAndEndTime(String startDate, String endDate, String startTime, String endTime) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
