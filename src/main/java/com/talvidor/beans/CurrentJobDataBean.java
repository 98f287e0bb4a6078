/*
 * Pairs a day's rows with a job count that is stored, not computed, so it can differ from
 * list.size() when leaves are mixed in.
 */
package com.talvidor.beans;

import java.util.Vector;

/**
 * The rows of one day's planning and the number of jobs among them.
 */
public class CurrentJobDataBean {
    private Vector<? extends CommonListBean> list;
    private int jobCount;

    public CurrentJobDataBean(Vector<? extends CommonListBean> list, int jobCount) {
        this.list = list;
        this.jobCount = jobCount;
    }
}
