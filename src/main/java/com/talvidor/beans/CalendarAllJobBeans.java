/*
 * Carries the four date strings and the status code of one job for the calendar, each filled by
 * its own setter after the empty constructor.
 */
package com.talvidor.beans;

public class CalendarAllJobBeans {
    private String DT_DEB_PREV;
    private String DT_FIN_PREV;
    private String DT_DEB_REAL;
    private String DT_FIN_REAL;
    /**
     * Stays 0 until setCD_STATUT_INTERV runs, so an unset bean and one given code 0 look alike.
     */
    private int CD_STATUT_INTERV;

    public CalendarAllJobBeans() {
    }

    public void setDT_DEB_PREV(String DT_DEB_PREV) {
        this.DT_DEB_PREV = DT_DEB_PREV;
    }

    public void setDT_FIN_PREV(String DT_FIN_PREV) {
        this.DT_FIN_PREV = DT_FIN_PREV;
    }

    public void setDT_DEB_REAL(String DT_DEB_REAL) {
        this.DT_DEB_REAL = DT_DEB_REAL;
    }

    public void setDT_FIN_REAL(String DT_FIN_REAL) {
        this.DT_FIN_REAL = DT_FIN_REAL;
    }

    public void setCD_STATUT_INTERV(int CD_STATUT_INTERV) {
        this.CD_STATUT_INTERV = CD_STATUT_INTERV;
    }
}
