/*
 * Shows a day header on a row only when its has_header value is the string true. The constructor's
 * flag decides whether the counting row may appear first.
 */
package com.talvidor.listadapters;

import android.content.Context;
import android.widget.Filter;

import com.talvidor.listeners.RvEmptyListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Jobs grouped by day: the first job of each day carries the day's header.
 */
public class AllJobsDateAdapterRv extends JobsAdapterRv {

    public AllJobsDateAdapterRv(Context context, RvEmptyListener emptyListener, ArrayList<HashMap<String, String>> list,
                                boolean headerShown) {
        super(context, emptyListener, list);
        setHeaderShown(headerShown);
    }

    public Filter getAllJobFilter() {
        return filter();
    }

    @Override
    protected boolean showsDayHeader(HashMap<String, String> row) {
        // A missing value counts as no header, since equals on the literal accepts null.
        return "true".equals(row.get("has_header"));
    }
}
