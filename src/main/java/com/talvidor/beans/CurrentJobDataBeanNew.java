/*
 * Pairs the caller's job Vector with a count stored as given; nothing here checks it against
 * list.size().
 */
package com.talvidor.beans;

import java.util.Vector;

/**
 * The jobs of one day's planning and their number.
 */
public class CurrentJobDataBeanNew {
    private Vector<CommonJobBean> list;
    private int count;

    public CurrentJobDataBeanNew(Vector<CommonJobBean> list, int count) {
        this.list = list;
        this.count = count;
    }
}
