package com.talvidor.beans;

/**
 * Posted when a job list has finished loading: synchronising and adding jobs may start again.
 */
public class EnableSynchronizationAddJobEvent {
}
