/*
 * Builds the list of jobs to come. listUpdate reads them from DaoManager, turns each into a row of
 * strings under the CurrentJobs keys, and groups the rows by header date in a map the adapter
 * shares. The list is rebuilt on every onResume and, through BaseFragment, after each
 * synchronisation.
 */
package com.talvidor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvidor.beans.CommonJobBean;
import com.talvidor.listadapters.ToComeJobsListAdapter;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.KEYS.CurrentJobs;
import com.talvidor.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The jobs to come, grouped by their planned day.
 */
public class ToComeJobsFragment extends BaseFragment {
    /**
     * Keys sort in ascending string order, so the days appear in that order. The adapter holds
     * this same map, so it is cleared and refilled in place, never replaced.
     */
    private final TreeMap<String, ArrayList<HashMap<String, String>>> jobsByDay = new TreeMap<>();
    private ToComeJobsListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_to_come_jobs, container, false);
        adapter = new ToComeJobsListAdapter(getActivity(), jobsByDay, this);
        ListView list = view.findViewById(R.id.listToComeJobs);
        list.setEmptyView(view.findViewById(R.id.txtNoJobToCome));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground; onResume follows onCreateView,
        // so adapter is already set.
        listUpdate();
    }

    /** Reads the jobs to come again. */
    @Override
    public void listUpdate() {
        jobsByDay.clear();
        // Planned start dates are stored in this fixed form, and Locale.US keeps parsing
        // independent of the device language. The two formats below follow the user's settings for
        // display.
        SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        java.text.DateFormat day = android.text.format.DateFormat.getMediumDateFormat(getActivity());
        java.text.DateFormat time = DateFormat.getTimeFormat(getActivity());
        for (CommonJobBean job : DaoManager.getInstance().getAllInterventionNext()) {
            HashMap<String, String> row = new HashMap<>();
            String type = job.getType_Interv();
            // The label leads with the client's reference, or else with the job number when it is
            // non-zero. Reference "A7" with type "Repair" gives "#A7 - Repair", number 12 gives
            // "#12 - Repair", and neither gives "Repair".
            if (!TextUtils.isEmpty(job.getRef_customer())) {
                type = "#" + job.getRef_customer() + " - " + type;
            } else if (job.getNo_interv() != 0) {
                type = "#" + job.getNo_interv() + " - " + type;
            }
            row.put(CurrentJobs.DISPO, "false");
            row.put(CurrentJobs.ID, job.getId());
            row.put(CurrentJobs.TYPE, type);
            row.put(CurrentJobs.CD_STATUS, String.valueOf(job.getCd_status_interv()));
            row.put(CurrentJobs.ID_USER, String.valueOf(job.getIdUser()));
            row.put(CurrentJobs.NOM_CLIENT_INTERV, job.getNom_client_interv());
            row.put(CurrentJobs.PRIORITY, String.valueOf(job.getPriorite()));
            row.put(CurrentJobs.CONTACT, job.getNom_contact());
            row.put(CurrentJobs.TEL, job.getTel_contact());
            row.put(CurrentJobs.TELCEL, job.getMobileContact());
            row.put(CurrentJobs.ADR_GLOBAL, job.getAdr_interv_globale());
            row.put(CurrentJobs.ADR_COMPLEMENT, job.getAdr_interv_complement());
            row.put(CurrentJobs.DESC, job.getDesc());
            row.put(CurrentJobs.ID_MODEL, String.valueOf(job.getId_model_rapport()));
            row.put(CurrentJobs.LAT, job.getLat());
            row.put(CurrentJobs.LON, job.getLon());
            row.put(CurrentJobs.MDATE1, job.getDt_deb_prev());
            row.put(CurrentJobs.MDATE2, job.getDt_fin_prev());
            row.put(CurrentJobs.NOMSITE, job.getNom_site_interv());
            row.put(CurrentJobs.NOMEQUIPMENT, job.getNom_equipement());
            row.put(CurrentJobs.IDSITE, String.valueOf(job.getIdSite()));
            row.put(CurrentJobs.IDCLIENT, String.valueOf(job.getIdClient()));
            row.put(CurrentJobs.IDEQUIPMENT, String.valueOf(job.getIdEquipement()));
            row.put(CurrentJobs.DATEMEETING, job.getDt_meeting());
            // A missing or differently shaped start date is logged and shown as empty text instead
            // of stopping the whole list.
            try {
                java.util.Date start = stored.parse(job.getDt_deb_prev());
                row.put(CurrentJobs.DATE_TO_SHOW, day.format(start));
                row.put(CurrentJobs.TIME_TO_SHOW, time.format(start));
            } catch (Exception e) {
                Logger.printException(e);
                row.put(CurrentJobs.DATE_TO_SHOW, "");
                row.put(CurrentJobs.TIME_TO_SHOW, "");
            }
            // Rows keep the DAO's order within their day, and the first row of a day creates that
            // day's list.
            ArrayList<HashMap<String, String>> jobs = jobsByDay.get(job.getHeaderDate());
            if (jobs == null) {
                jobs = new ArrayList<>();
                jobsByDay.put(job.getHeaderDate(), jobs);
            }
            jobs.add(row);
        }
        // The adapter reads the map when it redraws, so it must be told after the refill.
        adapter.notifyDataSetChanged();
    }
}
