package com.talvidor.beans;

/**
 * A row of the planning lists: a job or a leave.
 */
public interface CommonListBean {
}
