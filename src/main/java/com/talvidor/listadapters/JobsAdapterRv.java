/*
 * Feeds a RecyclerView from job rows, each a map of strings under the CurrentJobs keys.
 * setIndexPosition sets how many pages of 20 rows show, and setIncrementValue reserves leading
 * positions for a counting row, which appears only when headerShown is set. Filtering searches
 * duplicateList, the unfiltered copy, and writes the matches back into the list the screen passed
 * in. Subclasses decide which rows open a new day, and tapping a row opens JobDetails.
 */
package com.talvidor.listadapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvidor.listeners.RvEmptyListener;
import com.talvidor.technicalsupport.JobDetails;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.AccentInsensitive;
import com.talvidor.utils.KEYS;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A list of job rows shown 20 more at a time, with a filter on the job's number, type, client,
 * site and town, and an optional first row that counts the jobs.
 */
public abstract class JobsAdapterRv extends RecyclerView.Adapter<JobsAdapterRv.JobHolder> {
    private static final int PAGE = 20;
    private static final int TYPE_COUNT = 0;
    private static final int TYPE_JOB = 1;

    protected final Context context;
    private final RvEmptyListener emptyListener;
    /** The rows shown; the screen refills this list in place. */
    private final ArrayList<HashMap<String, String>> list;
    /** All rows, as they were before any filtering. */
    private final ArrayList<HashMap<String, String>> duplicateList = new ArrayList<>();
    private int index = 1;
    private boolean headerShown;
    /**
     * Positions reserved before the first job row; every later position maps to list index
     * position minus this value.
     */
    private int incrementValue;

    JobsAdapterRv(Context context, RvEmptyListener emptyListener, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.emptyListener = emptyListener;
        this.list = list;
        // The starting rows become the filter's full set. setDuplicateList must be called again
        // whenever the screen refills list, or filtering keeps searching the old rows.
        setDuplicateList();
    }

    /** Takes the rows now in the list as the full set the filter searches. */
    public void setDuplicateList() {
        duplicateList.clear();
        duplicateList.addAll(list);
    }

    /** How many pages of 20 rows are shown. */
    public void setIndexPosition(int index) {
        this.index = index;
    }

    public boolean isHeaderShown() {
        return headerShown;
    }

    public void setHeaderShown(boolean headerShown) {
        this.headerShown = headerShown;
    }

    /** 1 when the counting row comes first, else 0. */
    public void setIncrementValue(int incrementValue) {
        this.incrementValue = incrementValue;
    }

    @Override
    public int getItemCount() {
        // Shows at most index pages plus the reserved positions. With index 2, 55 rows and
        // incrementValue 1, min(40, 55) + 1 gives 41 positions; with 12 rows it gives 13.
        return Math.min(index * PAGE, list.size()) + incrementValue;
    }

    @Override
    public int getItemViewType(int position) {
        // Only positions below incrementValue can be the counting row, and only when headerShown
        // is set; with incrementValue 0, every position is a job.
        return headerShown && position < incrementValue ? TYPE_COUNT : TYPE_JOB;
    }

    @Override
    public JobHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JobHolder(LayoutInflater.from(context).inflate(R.layout.layout_all_jobs_item, parent, false));
    }

    @Override
    public void onBindViewHolder(JobHolder holder, int position) {
        if (getItemViewType(position) == TYPE_COUNT) {
            // One layout serves both types and holders are recycled between them, so each branch
            // sets the visibility of both the header and the job part.
            holder.header.setVisibility(View.VISIBLE);
            // Counts every row in list, the current filter's matches, not just the pages shown:
            // with 55 matches and 40 rows shown, the text is built for 55.
            holder.header.setText(context.getResources().getQuantityString(R.plurals.txt_job_count, list.size(), list.size()));
            holder.job.setVisibility(View.GONE);
            return;
        }
        // With one counting row, position 1 shows list row 0.
        final HashMap<String, String> row = list.get(position - incrementValue);
        holder.job.setVisibility(View.VISIBLE);
        if (showsDayHeader(row)) {
            holder.header.setVisibility(View.VISIBLE);
            holder.header.setText(row.get(KEYS.CurrentJobs.DATE_TO_SHOW));
        } else {
            holder.header.setVisibility(View.GONE);
        }
        holder.type.setText(row.get(KEYS.CurrentJobs.TYPE));
        holder.place.setText(row.get(KEYS.CurrentJobs.CLTVILLE));
        holder.client.setText(row.get(KEYS.CurrentJobs.NOM_CLIENT_INTERV));
        holder.date.setText(row.get(KEYS.CurrentJobs.DATE_TO_SHOW) + "  " + row.get(KEYS.CurrentJobs.TIME_TO_SHOW));
        holder.job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(row);
            }
        });
    }

    /** Opens the job of the row. */
    private void open(HashMap<String, String> row) {
        Bundle job = new Bundle();
        job.putString(KEYS.CurrentJobs.ID, row.get(KEYS.CurrentJobs.ID));
        job.putString(KEYS.CurrentJobs.TYPE, row.get(KEYS.CurrentJobs.TYPE));
        // The status is the only value sent as an int, so CD_STATUS must hold an integer string or
        // the tap throws. The ids go as strings, which ReportsJobDetailFragment turns into
        // numbers.
        job.putInt(KEYS.CurrentJobs.CD_STATUS, Integer.parseInt(row.get(KEYS.CurrentJobs.CD_STATUS)));
        job.putString(KEYS.CurrentJobs.ID_USER, row.get(KEYS.CurrentJobs.ID_USER));
        job.putString(KEYS.CurrentJobs.ID_MODEL, row.get(KEYS.CurrentJobs.ID_MODEL));
        job.putString(KEYS.CurrentJobs.MDATE1, row.get(KEYS.CurrentJobs.MDATE1));
        context.startActivity(new Intent(context, JobDetails.class).putExtras(job));
    }

    /** Whether the row opens a new day. */
    protected abstract boolean showsDayHeader(HashMap<String, String> row);

    protected Filter filter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<HashMap<String, String>> found = new ArrayList<>();
                // A null or blank query, after trimming, keeps every row, so clearing the search
                // brings back the full set.
                String wanted = AccentInsensitive.removeAccentCase(constraint == null ? "" : constraint.toString().trim());
                for (HashMap<String, String> row : duplicateList) {
                    // The type, client name and town are joined with spaces and passed through the
                    // same removeAccentCase as the query before the substring test. So a query may
                    // span fields, as "Repair Dupont" matches type "Repair" with client "Dupont".
                    if (TextUtils.isEmpty(wanted) || AccentInsensitive.removeAccentCase(row.get(KEYS.CurrentJobs.TYPE) + " "
                            + row.get(KEYS.CurrentJobs.NOM_CLIENT_INTERV) + " " + row.get(KEYS.CurrentJobs.CLTVILLE)).contains(wanted)) {
                        found.add(row);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after the background search. list is the screen's own
                // object, so the screen sees the matches too, and the empty listener is told after
                // the redraw is requested.
                list.clear();
                list.addAll((ArrayList<HashMap<String, String>>) results.values);
                notifyDataSetChanged();
                emptyListener.onEmptyList(list);
            }
        };
    }

    static class JobHolder extends RecyclerView.ViewHolder {
        final TextView header;
        final View job;
        final TextView type;
        final TextView place;
        final TextView client;
        final TextView date;

        JobHolder(View view) {
            super(view);
            header = view.findViewById(R.id.txtJobHeader);
            job = view.findViewById(R.id.linJob);
            type = view.findViewById(R.id.txtJobType);
            place = view.findViewById(R.id.txtJobPlace);
            client = view.findViewById(R.id.txtJobClient);
            date = view.findViewById(R.id.txtJobDate);
        }
    }
}
