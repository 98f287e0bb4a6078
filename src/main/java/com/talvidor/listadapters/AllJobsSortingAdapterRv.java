/*
 * Never shows day headers, so the header text serves only the counting row, which the
 * constructor's flag allows.
 */
package com.talvidor.listadapters;

import android.content.Context;
import android.widget.Filter;

import com.talvidor.listeners.RvEmptyListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Jobs in the order of a sort, without day headers.
 */
public class AllJobsSortingAdapterRv extends JobsAdapterRv {

    public AllJobsSortingAdapterRv(Context context, RvEmptyListener emptyListener, ArrayList<HashMap<String, String>> list,
                                   boolean headerShown) {
        super(context, emptyListener, list);
        setHeaderShown(headerShown);
    }

    public Filter getJobFilter() {
        // Each call builds a new Filter over the adapter's unfiltered rows.
        return filter();
    }

    @Override
    protected boolean showsDayHeader(HashMap<String, String> row) {
        return false;
    }
}
