package com.talvidor.events;

/**
 * Posted by the job report: its sections changed (a shared block was added).
 */
public class ReportViewUpdateEvent {
}
