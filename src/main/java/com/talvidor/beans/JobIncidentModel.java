/*
 * Holds one incident as values fixed by a single 23-argument constructor whose parameters follow
 * the field order. Dates are Strings passed through unchanged, so their format is up to the
 * caller.
 */
package com.talvidor.beans;

/**
 * The service-level incident of a job (T_INCIDENTS, in column order).
 */
public class JobIncidentModel {
    private String idIncident;
    private int idCustomer;
    private String nmIncident;
    private String idIntervention;
    private String status;
    private String typeIncident;
    /**
     * delayStart and delayResolve, like freezeStart and freezeResolve, are ints stored as passed;
     * none of the limit dates is derived from them here.
     */
    private int delayStart;
    private int delayResolve;
    private int idUser;
    private int idClient;
    private int idSiteClient;
    private String dtCreate;
    /**
     * flFrozen is the only boolean flag, while flNotified stays an int, so callers pass the two
     * differently.
     */
    private boolean flFrozen;
    private String dtStart;
    private String dtResolve;
    private String dtStartLimit;
    private String dtResolveLimit;
    private String dtModif;
    private String dtSuppr;
    private int freezeStart;
    private int freezeResolve;
    private int idEquipementClient;
    private int flNotified;

    /**
     * With this many positional parameters of repeating types, swapping two Strings such as
     * dtStart and dtResolve, or two ints such as delayStart and delayResolve, compiles without
     * error, so every call site must keep the order exactly.
     */
    public JobIncidentModel(String idIncident, int idCustomer, String nmIncident, String idIntervention, String status, String typeIncident, int delayStart, int delayResolve, int idUser, int idClient, int idSiteClient, String dtCreate, boolean flFrozen, String dtStart, String dtResolve, String dtStartLimit, String dtResolveLimit, String dtModif, String dtSuppr, int freezeStart, int freezeResolve, int idEquipementClient, int flNotified) {
        this.idIncident = idIncident;
        this.idCustomer = idCustomer;
        this.nmIncident = nmIncident;
        this.idIntervention = idIntervention;
        this.status = status;
        this.typeIncident = typeIncident;
        this.delayStart = delayStart;
        this.delayResolve = delayResolve;
        this.idUser = idUser;
        this.idClient = idClient;
        this.idSiteClient = idSiteClient;
        this.dtCreate = dtCreate;
        this.flFrozen = flFrozen;
        this.dtStart = dtStart;
        this.dtResolve = dtResolve;
        this.dtStartLimit = dtStartLimit;
        this.dtResolveLimit = dtResolveLimit;
        this.dtModif = dtModif;
        this.dtSuppr = dtSuppr;
        this.freezeStart = freezeStart;
        this.freezeResolve = freezeResolve;
        this.idEquipementClient = idEquipementClient;
        this.flNotified = flNotified;
    }
}
