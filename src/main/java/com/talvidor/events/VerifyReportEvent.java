package com.talvidor.events;

/**
 * Posted by the job report: the user asked to view the report.
 */
public class VerifyReportEvent {
}
