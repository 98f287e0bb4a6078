/*
 * Holds the number of jobs in four states, filled through setters after the empty constructor;
 * every count starts at 0.
 */
package com.talvidor.beans;

public class JobsCount {
    private int scheduledJob;
    private int startedJob;
    private int completedJob;
    private int suspendedJob;

    public JobsCount() {
    }

    public void setScheduledJob(int scheduledJob) {
        this.scheduledJob = scheduledJob;
    }

    public void setStartedJob(int startedJob) {
        this.startedJob = startedJob;
    }

    public void setCompletedJob(int completedJob) {
        this.completedJob = completedJob;
    }

    public void setSuspendedJob(int suspendedJob) {
        this.suspendedJob = suspendedJob;
    }

    /**
     * Only the started and suspended counts can be read back.
     */
    public int getStartedJob() {
        return startedJob;
    }

    public int getSuspendedJob() {
        return suspendedJob;
    }
}
