/*
 * Holds the key facts of one job, built empty and filled through setters. Ids mix types: idJob and
 * idModel are Strings, while the client, site, equipment and user ids are ints, as is the job
 * number.
 */
package com.talvidor.beans;

/**
 * The main facts of one job, found by its number or reference.
 */
public class JobDetailsModel {
    private String idJob;
    /**
     * An int status code stored exactly as given; it is 0 until setJobStatus is called.
     */
    private int jobStatus;
    private String siteName;
    private String jobType;
    private String idModel;
    /**
     * Latitude and longitude are Strings, so callers must parse them before using them as
     * coordinates; each stays null until its setter runs.
     */
    private String lat;
    private String lon;
    private int jobNumber;
    private String equipmentName;
    private int idClient;
    private int idSite;
    private int idEquipment;
    private String refCustomer;
    private int jobUserId;

    public JobDetailsModel() {
    }

    public void setIdJob(String idJob) {
        this.idJob = idJob;
    }

    public void setJobStatus(int jobStatus) {
        this.jobStatus = jobStatus;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public void setIdModel(String idModel) {
        this.idModel = idModel;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setJobNumber(int jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }

    public void setIdSite(int idSite) {
        this.idSite = idSite;
    }

    public void setIdEquipment(int idEquipment) {
        this.idEquipment = idEquipment;
    }

    public void setRefCustomer(String refCustomer) {
        this.refCustomer = refCustomer;
    }

    public void setJobUserId(int jobUserId) {
        this.jobUserId = jobUserId;
    }
}
