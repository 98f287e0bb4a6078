/*
 * Records one incident-log action as values fixed by the single constructor, which takes the nine
 * fields in declaration order. idCustomer and idUser are ints, while the other ids are Strings.
 */
package com.talvidor.beans;

/**
 * One action on a job's incident (T_INCIDENTS_LOG).
 */
public class JobIncidentLogModel {
    private String idIncidentLog;
    private String idIncident;
    private int idCustomer;
    private String idIntervention;
    private int idUser;
    private String action;
    private String actionDate;
    private String actionComment;
    /**
     * An int stored exactly as passed; this class sets no unit for it and checks no range.
     */
    private int actionDuration;

    public JobIncidentLogModel(String idIncidentLog, String idIncident, int idCustomer, String idIntervention, int idUser, String action, String actionDate, String actionComment, int actionDuration) {
        this.idIncidentLog = idIncidentLog;
        this.idIncident = idIncident;
        this.idCustomer = idCustomer;
        this.idIntervention = idIntervention;
        this.idUser = idUser;
        this.action = action;
        this.actionDate = actionDate;
        this.actionComment = actionComment;
        this.actionDuration = actionDuration;
    }
}
