/*
 * Request body of a job-status event; Gson writes the fields under their exact names, capitals
 * included, such as IdCustomer and timestamp.
 */
package com.talvidor.retrofit.models.NotificationService;

/**
 * A job-status event sent to the domain's event receiver.
 */
public class EventNotiRequest {
    private int IdCustomer;
    private String IdJob;
    private int JobStatus;
    private String Source;
    private String timestamp;

    public EventNotiRequest(int IdCustomer, String IdJob, int JobStatus, String Source, String timestamp) {
        this.IdCustomer = IdCustomer;
        this.IdJob = IdJob;
        this.JobStatus = JobStatus;
        this.Source = Source;
        this.timestamp = timestamp;
    }
}
