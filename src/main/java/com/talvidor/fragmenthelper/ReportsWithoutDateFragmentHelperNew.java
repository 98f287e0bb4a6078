/*
 * Shows the job records that the Dao returns since a cutoff 30 days back in a RecyclerView, with
 * sorting, text filtering and paged loading. FetchCompletedJobsFromDb builds string-keyed row maps
 * off the UI thread. Option 0 builds a date-grouped list; every other option builds a flat sorted
 * list. When the task finishes, it either refreshes the matching adapter or creates a new one.
 * Options 4 and 5 need coordinates: 4 takes the first fused-location fix from a GoogleApiClient,
 * and 5 reads a stored job's latitude and longitude from the Dao. mSortingOption, the two row
 * lists, the index/searchIndex page counters and the isDateAdapter/isSortAdapter flags are shared
 * by the text watcher, scroll listener and task. initiateView must run before any fetch because it
 * creates the views, the location client and lastDate.
 */
package com.talvidor.fragmenthelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.talvidor.TypefaceLibrary.EditText;
import com.talvidor.baseactivity.SyncroTeamBaseActivity;
import com.talvidor.beans.EnableSynchronizationAddJobEvent;
import com.talvidor.beans.ReportsJobBean;
import com.talvidor.dao.Dao;
import com.talvidor.dialogs.AllJobsSortingDialog;
import com.talvidor.fragment.BaseFragment;
import com.talvidor.fragment.ReportsWithoutDateFragment;
import com.talvidor.listadapters.AllJobsDateAdapterRv;
import com.talvidor.listadapters.AllJobsSortingAdapterRv;
import com.talvidor.listeners.RvEmptyListener;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.DialogUtils;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.Logger;
import com.talvidor.utils.PlayServicesUtil;
import com.talvidor.utils.RequestCode;
import com.talvidor.utils.ScannerBar;
import com.talvidor.utils.SharedPref;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Beyond the fragment helper role, the class is also the empty-list callback for both adapters and
 * the connection callback target for the location client.
 */
public class ReportsWithoutDateFragmentHelperNew implements HelperInterface, RvEmptyListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "ReportsWithoutDateFragmentHelperNew";
    /**
     * Only the first fix is used: stopUsingGPS removes this listener, so later fixes are not
     * delivered to it.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Logger.output(TAG, "listener called");
            // Cancelling the 50-second timeout keeps it from dismissing the dialog and showing the
            // delay toast after a fix has already arrived.
            myTimer.cancel();
            stopUsingGPS();
            DialogUtils.dismissProgressDialog();
            // Task parameters are always ordered option, latitude, longitude, all as strings,
            // because doInBackground reads them back by position.
            new FetchCompletedJobsFromDb().execute(mSortingOption + "", location.getLatitude() + "", location.getLongitude() + "");
        }
    };
    private ReportsWithoutDateFragment reportsWithoutDateFragment;
    private BaseFragment baseFragment;
    private Dao dataAceesObject;
    private SyncroTeamBaseActivity syncroTeamBaseActivity;
    private LinearLayout linSearchSort;
    private TextView txtEmptyList;
    private TextView txtIcSort;
    private TextView txtIcSearch;
    private TextView txtIcBarcode;
    private ProgressBar progressDSynch;
    private RecyclerView rvReportList;
    /**
     * Flat row list for option 0, in header-date order, where each row carries a has_header flag;
     * the date adapter is built on this same object.
     */
    private ArrayList<HashMap<String, String>> reportDateSortedList;
    /**
     * Flat row list for every option other than 0; the sorting adapter is built on this same
     * object, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<HashMap<String, String>> reportOtherSortedList;
    /**
     * Groups option-0 rows by header date, with keys kept in descending string order by the
     * reversed comparator; its only role here is to tell whether a header key has already been
     * seen.
     */
    private TreeMap<String, ArrayList<HashMap<String, String>>> reportList;
    /**
     * Date formatter stored as a field; it is set in inflateLayout and updateDatabase and must
     * exist before any row is built.
     */
    private DateFormat dateFormat;
    /**
     * Device time formatter used for TIME_TO_SHOW; like dateFormat, it is set before any fetch
     * starts.
     */
    private Format format;
    private com.talvidor.TypefaceLibrary.TextView txtSortBy;
    private String mSortingName;
    /**
     * Index into the sortOptions labels: 0 date, 1 customer, 2 site, 3 equipment, 4 nearby, 5
     * nearby job, 6 town.
     */
    private int mSortingOption;
    private AllJobsDateAdapterRv allJobsListAdapter;
    private AllJobsSortingAdapterRv mAllJobsSortingAdapter;
    private AllJobsSortingDialog dialogSorting;
    private EditText edSearchJobs;
    private Filter mUpcomingJobFilter;
    private Filter mJobSortingFilter;
    private FragmentManager fragmentManager;
    /**
     * Page counter passed to the active adapter while the search field is empty; it starts at 1
     * and loadMore raises it one page at a time.
     */
    private int index;
    /**
     * Page counter used while a search is active; each text change resets it to 1, while index
     * keeps the page reached before searching.
     */
    private int searchIndex;
    /**
     * Exactly one of isDateAdapter and isSortAdapter is true after an adapter is set up; the text
     * watcher and loadMore use isDateAdapter to pick the adapter and filter they act on.
     */
    private boolean isDateAdapter;
    private boolean isSortAdapter;
    /**
     * True while the search field holds any text; it decides which page counter loadMore advances.
     */
    private boolean isUserSearching = false;
    /**
     * Cutoff date string, yyyy-MM-dd, 30 days before the day initiateView ran; every Dao query and
     * the sorting dialog receive it.
     */
    private String lastDate;
    /**
     * Raised by updateDatabase and consumed by the next adapter refresh, which calls
     * setDuplicateList once and then clears the flag.
     */
    private boolean isDbUpdated = false;

    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Paging starts when the last visible position is within this many rows of the end. For
     * example, with 20 items and the last visible row at 18, 20 <= 18 + 2 triggers loadMore.
     */
    private int visibleThreshold = 2;
    /**
     * Guards against queuing more than one loadMore; it stays true for the 900 ms delay until the
     * posted runnable clears it.
     */
    private boolean isLoading;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Timeout for the location request; it is replaced on each request because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer myTimer;
    protected LocationManager locationManager;
    private GoogleApiClient locationClient;
    private boolean isLocationClientConnected = false;
    /**
     * Built once in setLocationServices and reused for every requestLocationUpdates call.
     */
    private LocationRequest mLocationRequest;

    /**
     * Only stores collaborators and takes the Dao from DaoManager; no views or location objects
     * exist until inflateLayout runs.
     */
    public ReportsWithoutDateFragmentHelperNew(SyncroTeamBaseActivity syncroTeamBaseActivity, ReportsWithoutDateFragment
            reportsWithoutDateFragment, BaseFragment baseFragment) {
        this.syncroTeamBaseActivity = syncroTeamBaseActivity;
        this.reportsWithoutDateFragment = reportsWithoutDateFragment;
        dataAceesObject = DaoManager.getInstance();
        this.baseFragment = baseFragment;
    }

    @Override
    public View inflateLayout(LayoutInflater inflator, ViewGroup container) {
        View view = inflator.inflate(R.layout.layout_reports_list_without_date_new, container, false);

        // Both formatters must be set before the first FetchCompletedJobsFromDb, because building
        // rows calls format on them.
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        format = android.text.format.DateFormat.getTimeFormat(syncroTeamBaseActivity);

        // An empty job number and option 0 are stored just before initiateView reads the option
        // back, so a new view starts from these stored values.
        SharedPref.setSortedJobNumber("", syncroTeamBaseActivity);
        SharedPref.setSortingOption(0, syncroTeamBaseActivity);
        initiateView(view);
        // Option 4 is not fetched here; onConnected starts it through geocoder once the location
        // client has connected.
        if (mSortingOption == 5) {
            String jobNumber = SharedPref.getSortedJobNumber(syncroTeamBaseActivity);
            HashMap<String, String> hashmap = dataAceesObject.getLatLongAllJobs(jobNumber);

            // An empty map means the stored job number has no coordinates in the Dao, so only a
            // toast is shown and no fetch runs.
            if (hashmap.size() > 0) {
                new FetchCompletedJobsFromDb().execute(mSortingOption + "", hashmap.get(KEYS.CurrentJobs.LAT), hashmap.get(KEYS.CurrentJobs.LON));
            } else {
                Toast.makeText(syncroTeamBaseActivity.getApplicationContext(), R.string.txt_jobno_mismatch, Toast.LENGTH_LONG).show();
            }
        } else if (mSortingOption != 4) {
            new FetchCompletedJobsFromDb().execute(mSortingOption + "", "", "");
        }
        return view;
    }

    @Override
    public void initiateView(View view) {
        // Binds the views, builds the sorting dialog and location client, and registers listeners;
        // the layout manager is created here but only attached when an adapter is set.
        rvReportList = (RecyclerView) view.findViewById(R.id.rv_report_without_date);
        progressDSynch = (ProgressBar) view.findViewById(R.id.progressBarToComeJob);
        linearLayoutManager = new LinearLayoutManager(syncroTeamBaseActivity);
        txtEmptyList = (TextView) view.findViewById(R.id.empty_text);
        linSearchSort = (LinearLayout) view.findViewById(R.id.lin_search_sort);
        RelativeLayout rlSort = (RelativeLayout) view.findViewById(R.id.rel_sort);
        txtSortBy = (com.talvidor.TypefaceLibrary.TextView) view.findViewById(R.id.txt_sort_by);
        txtIcSort = (TextView) view.findViewById(R.id.ic_sort);
        txtIcSearch = (TextView) view.findViewById(R.id.ic_search);
        txtIcBarcode = (TextView) view.findViewById(R.id.ic_barcode);
        edSearchJobs = (EditText) view.findViewById(R.id.ed_search_all_jobs);

        // The stored option becomes the current one and indexes sortOptions below, so a stored
        // value outside 0 to 6 would throw ArrayIndexOutOfBoundsException.
        mSortingOption = SharedPref.getSortingOption(syncroTeamBaseActivity);

        fragmentManager = syncroTeamBaseActivity.getSupportFragmentManager();

        // Locale.US keeps the cutoff string in ASCII digits with the fixed yyyy-MM-dd pattern
        // whatever the device locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date());
        cal1.add(Calendar.DATE, -30);
        lastDate = dateFormat.format(cal1.getTime());

        // The dialog gets the same lastDate cutoff the queries use; its target is the parent
        // fragment's target, so the dialog's result goes there rather than to this helper.
        dialogSorting = AllJobsSortingDialog.getInstance(104, lastDate, false,false, baseFragment);
        dialogSorting.setTargetFragment(reportsWithoutDateFragment.getTargetFragment(), 300);
        // Both page counters start at 1, matching the counters a new adapter is given.
        index = 1;
        searchIndex = 1;
        // Array position equals the sorting option number, so the labels must stay in this order.
        String[] sortOptions = {syncroTeamBaseActivity.getString(R.string.txt_date_sorting),
                syncroTeamBaseActivity.getString(R.string.txt_customer_sorting),
                syncroTeamBaseActivity.getString(R.string.txt_site_sorting),
                syncroTeamBaseActivity.getString(R.string.txt_equipment_sorting),
                syncroTeamBaseActivity.getString(R.string.txt_nearby_sorting),
                syncroTeamBaseActivity.getString(R.string.txt_nearby_job_sorting),
                syncroTeamBaseActivity.getString(R.string.txt_town_sorting)};

        txtSortBy.setText(sortOptions[mSortingOption]);
        rlSort.setOnClickListener(clickListener);
        txtIcBarcode.setOnClickListener(clickListener);
        edSearchJobs.setOnFocusChangeListener(mFocusChangeListener);

        setTypeFaceFont();
        // The client must be built before connect is called; onConnected arrives later and
        // asynchronously.
        setLocationServices();
        locationClient.connect();

        // Runs last so the bar's height is known when the posted runnable measures it.
        animateFirstTime();

    }

    private void animateFirstTime() {
        // Posting delays the animation until after layout, when getHeight returns the measured
        // height instead of 0.
        linSearchSort.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // Translating by minus the bar's own height slides it fully up out of view
                    // over 200 ms.
                    linSearchSort.animate().translationY(-linSearchSort.getHeight()).setInterpolator(new FastOutSlowInInterpolator()).setDuration(200).start();
                } else {
                    // On API levels below ICE_CREAM_SANDWICH, the slide_up view animation resource
                    // is used instead of the property animator.
                    Animation animation1 = AnimationUtils.loadAnimation(syncroTeamBaseActivity, R.anim.slide_up);
                    linSearchSort.startAnimation(animation1);
                }
            }
        });

    }


    @Override
    public void doOnSyncronize() {

        if (mSortingOption == 4) {
            // geocoder does nothing unless the client is connected, so option 4 reloads only in
            // that state.
            geocoder();
        } else if (mSortingOption == 5) {
            String jobNumber = SharedPref.getSortedJobNumber(syncroTeamBaseActivity);
            HashMap<String, String> hashmap = dataAceesObject.getLatLongAllJobs(jobNumber);

            if (hashmap.size() > 0) {
                new FetchCompletedJobsFromDb().execute(mSortingOption + "", hashmap.get(KEYS.CurrentJobs.LAT), hashmap.get(KEYS.CurrentJobs.LON));
            } else {
                Toast.makeText(syncroTeamBaseActivity.getApplicationContext(), R.string.txt_jobno_mismatch, Toast.LENGTH_LONG).show();
            }
        } else {
            new FetchCompletedJobsFromDb().execute(mSortingOption + "", "", "");
        }
        // Notify the base fragment to update the reports list
        baseFragment.listUpdate();
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        isLocationClientConnected = true;
        if (mSortingOption == 4) {
            geocoder();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // With the flag cleared, geocoder does nothing until onConnected runs again.
        isLocationClientConnected = false;

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        isLocationClientConnected = false;
    }

    @Override
    public void onEmptyList(ArrayList<HashMap<String, String>> sortedList) {
        setEmptyViewForRv(sortedList);
    }

    /**
     * Disconnecting here means later location work goes through the connect branches in
     * sortJobList, updateDatabase or onReturnToFragment.
     */
    public void onStop() {
        locationClient.disconnect();

    }

    /**
     * Handles results from the barcode scanner and the location-settings screen, both started by
     * this helper through the fragment.
     */
    public void onReturnToFragment(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode.REQUEST_CODE_TEXT_BARCODE) {
            if (data != null) {
                // Setting the text fires mWatcher, so the scanned code filters the list straight
                // away, just as typing would.
                edSearchJobs.setText(data.getStringExtra("SCAN_RESULT_CODE"));
                // The cursor moves to the end of the inserted code.
                edSearchJobs.setSelection((edSearchJobs.getText().toString().length()));
            }
        } else if (requestCode == RequestCode.REQUEST_CODE_GPS_SETTINGS) {
            // After the user returns from settings, a connected client retries the location
            // lookup; otherwise connecting leads to onConnected, which retries for option 4.
            if (locationClient != null && locationClient.isConnected()) {
                geocoder();
            } else {
                if (locationClient != null) {
                    locationClient.connect();
                }
            }
        }
    }

    @Override
    public void onReturnToActivity(int typeOfEvent) {

    }

    /**
     * Handles the sort row, which opens the sorting dialog, and the barcode icon, which starts
     * ScannerBar; the scan result returns through onReturnToFragment.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rel_sort:
                    dialogSorting.show(fragmentManager, "sorting");
                    break;

                case R.id.ic_barcode:
                    Intent intent = new Intent(syncroTeamBaseActivity, ScannerBar.class);
                    reportsWithoutDateFragment.startActivityForResult(intent, RequestCode.REQUEST_CODE_TEXT_BARCODE);
                    break;
            }
        }
    };

    /**
     * Any non-empty text counts as searching. searchIndex restarts at 1 so a new query shows its
     * first page, while index keeps the page reached before searching so clearing the text
     * restores it.
     */
    TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isUserSearching = s.toString().length() == 0 ? false : true;
            searchIndex = 1;
            // isDateAdapter picks which adapter and filter receive the query; both filters run
            // with the full current text.
            if (isDateAdapter) {
                if (!isUserSearching) {
                    allJobsListAdapter.setIndexPosition(index);
                } else {
                    allJobsListAdapter.setIndexPosition(searchIndex);
                }
                mUpcomingJobFilter.filter(s.toString());
            } else {
                if (!isUserSearching) {
                    mAllJobsSortingAdapter.setIndexPosition(index);
                } else {
                    mAllJobsSortingAdapter.setIndexPosition(searchIndex);
                }
                mJobSortingFilter.filter(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The hint is hidden while the field has focus and restored when focus leaves.
            if (hasFocus) {
                edSearchJobs.setHint("");
            } else {
                edSearchJobs.setHint(syncroTeamBaseActivity.getString(R.string.txt_search_hint));
            }
        }
    };

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any scroll state change hides the soft keyboard, but only if some view in the
            // activity currently has focus.
            View v = syncroTeamBaseActivity.getCurrentFocus();

            if (v != null) {
                InputMethodManager imm = (InputMethodManager) syncroTeamBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Counts come from the layout manager, so they reflect the rows the adapter currently
            // exposes rather than the full list.
            totalItemCount = linearLayoutManager.getItemCount();
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                isLoading = true;
                loadMore();
            }
        }
    };

    /**
     * Both fonts are loaded from assets by names held in string resources; the sort and search
     * icons use one font and the barcode icon the other.
     */
    private void setTypeFaceFont() {
        Typeface font_awesome = Typeface.createFromAsset(syncroTeamBaseActivity.getAssets(), syncroTeamBaseActivity.getString(R.string.fontName_fontAwesome));
        Typeface icon_font = Typeface.createFromAsset(syncroTeamBaseActivity.getAssets(), syncroTeamBaseActivity.getString(R.string.fontName_material_icon));
        txtIcSort.setTypeface(icon_font);
        txtIcSearch.setTypeface(icon_font);
        txtIcBarcode.setTypeface(font_awesome);
    }

    /**
     * Runs on the AsyncTask background thread and refills reportDateSortedList in place, because
     * an existing date adapter is only notified and still holds this same list object.
     */
    private void getCompletedJobsByDate() {
        if (reportList != null) {
            reportList.clear();
        } else {
            // The reversed comparator keeps header keys in descending string order.
            reportList = new TreeMap<String, ArrayList<HashMap<String, String>>>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return -(o1.compareTo(o2));
                }
            });
        }

        if (reportDateSortedList != null) {
            reportDateSortedList.clear();
        } else {
            reportDateSortedList = new ArrayList<HashMap<String, String>>();
        }

        Logger.log("ReportWithoutDate", "report jobs count ------->" + dataAceesObject.getReportsCountNew(lastDate));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date());
        cal1.add(Calendar.DATE, -30);
        String prevDate = dateFormat.format(cal1.getTime());

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date());
        String todayDate = dateFormat.format(cal2.getTime());

        Vector itemsList = dataAceesObject.getAllInterventionCompletedNew(lastDate);

        // Rows are ordered by header date descending, then by the Dt_fin_real string descending;
        // both are compared as plain strings. Sorting by header first keeps each header's rows
        // contiguous, which the has_header marking below relies on.
        Collections.sort(itemsList, new Comparator<ReportsJobBean>() {
            @Override
            public int compare(ReportsJobBean lhs, ReportsJobBean rhs) {
                int headerCompare = rhs.getHeaderDate().compareTo(lhs.getHeaderDate());
                if (headerCompare == 0) {
                    return rhs.getDt_fin_real().compareTo(lhs.getDt_fin_real());
                } else {
                    return headerCompare;
                }

            }
        });

        Enumeration<ReportsJobBean> e = itemsList.elements();

        while (e.hasMoreElements()) {
            ReportsJobBean interventionListEntity = e.nextElement();

            int jobType = interventionListEntity.getCd_status_interv();
            String typeInter = interventionListEntity.getType_Interv();

            HashMap<String, String> hsmp = new HashMap<String, String>();
            hsmp.put(KEYS.CurrentJobs.DISPO, "false");
            // Type label precedence: customer reference, then job number if non-zero, then the
            // bare type. For example, an empty reference, number 42 and type Repair give "#42 -
            // Repair".
            if (!TextUtils.isEmpty(interventionListEntity.getRef_customer())) {
                typeInter = "#" + interventionListEntity.getRef_customer() + " - " + interventionListEntity.getType_Interv();
            } else if (interventionListEntity.getNo_interv() != 0) {
                typeInter = "#" + interventionListEntity.getNo_interv() + " - " + interventionListEntity.getType_Interv();
            }

            hsmp.put(KEYS.CurrentJobs.ID, interventionListEntity.getId());
            hsmp.put(KEYS.CurrentJobs.CD_STATUS, String.valueOf(interventionListEntity.getCd_status_interv()));
            hsmp.put(KEYS.CurrentJobs.ALL_JOB_HEADER, interventionListEntity.getHeaderDate());
            hsmp.put(KEYS.CurrentJobs.ID_USER, String.valueOf(interventionListEntity.getIdUser()));

            hsmp.put(KEYS.CurrentJobs.CONTACT, interventionListEntity.getNom_contact());
            hsmp.put(KEYS.CurrentJobs.TEL, interventionListEntity.getTel_contact());

            hsmp.put(KEYS.CurrentJobs.ADR_VILLE, interventionListEntity.getAdr_interv_ville());
            hsmp.put(KEYS.CurrentJobs.ADR_CP, interventionListEntity.getAdr_interv_cp());
            hsmp.put(KEYS.CurrentJobs.ADR_PAYS, interventionListEntity.getAdr_interv_pays());
            hsmp.put(KEYS.CurrentJobs.ADR_RUE, interventionListEntity.getAdr_interv_rue());
            hsmp.put(KEYS.CurrentJobs.ADR_GLOBAL, interventionListEntity.getAdr_interv_globale());
            hsmp.put(KEYS.CurrentJobs.ADR_COMPLEMENT, interventionListEntity.getAdr_interv_complement());
            hsmp.put(KEYS.CurrentJobs.NOM_CLIENT_INTERV, interventionListEntity.getNom_client_interv());
            hsmp.put(KEYS.CurrentJobs.DATE_CREATED_REAL, interventionListEntity.getDt_deb_real());
            hsmp.put(KEYS.CurrentJobs.DESC, interventionListEntity.getDesc());
            hsmp.put(KEYS.CurrentJobs.ID_MODEL, String.valueOf(interventionListEntity.getId_model_rapport()));
            hsmp.put(KEYS.CurrentJobs.TYPE, typeInter);
            hsmp.put(KEYS.CurrentJobs.PRIORITY, "" + interventionListEntity.getPriorite());

            // Uses the site name when present, otherwise the client name, followed by " - " and
            // the town.
            if (!TextUtils.isEmpty(interventionListEntity.getNom_site_interv())) {
                hsmp.put(KEYS.CurrentJobs.CLTVILLE, interventionListEntity.getNom_site_interv() + " - " + interventionListEntity.getAdr_interv_ville());
            } else {
                hsmp.put(KEYS.CurrentJobs.CLTVILLE, interventionListEntity.getNom_client_interv() + " - " + interventionListEntity.getAdr_interv_ville());
            }
            hsmp.put(KEYS.CurrentJobs.LAT, interventionListEntity.getLat());
            hsmp.put(KEYS.CurrentJobs.LON, interventionListEntity.getLon());

            hsmp.put(KEYS.CurrentJobs.NOMSITE, interventionListEntity.getNom_site_interv());
            hsmp.put(KEYS.CurrentJobs.NOMEQUIPMENT, interventionListEntity.getNom_equipement());
            hsmp.put(KEYS.CurrentJobs.IDSITE, String.valueOf(interventionListEntity.getIdSite()));
            hsmp.put(KEYS.CurrentJobs.IDCLIENT, String.valueOf(interventionListEntity.getIdClient()));
            hsmp.put(KEYS.CurrentJobs.IDEQUIPMENT, String.valueOf(interventionListEntity.getIdEquipement()));
            hsmp.put(KEYS.CurrentJobs.TELCEL, interventionListEntity.getMobileContact());
            // This overwrites the earlier ADR_VILLE entry with String.valueOf, so a null town is
            // stored as the text "null".
            hsmp.put(KEYS.CurrentJobs.ADR_VILLE, String.valueOf(interventionListEntity.getAdr_interv_ville()));
            // Each row makes four more Dao lookups for custom-field text, so load time grows with
            // the number of jobs.
            hsmp.put("cf_intervention", dataAceesObject.getAllCFInterv(interventionListEntity.getId()));
            hsmp.put("cf_site", dataAceesObject.getAllCFSite(interventionListEntity.getIdSite()));
            hsmp.put("cf_client", dataAceesObject.getAllCFClient(interventionListEntity.getIdClient()));
            hsmp.put("cf_equipment", dataAceesObject.getAllCFEquip(interventionListEntity.getIdEquipement()));

            // The formatters follow the default locale: MEDIUM date, "E" gives the short weekday
            // name, and SHORT time.
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("E");

            DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT);

            Date todayDate1 = null, planFromTime = null, planToTime = null;
            // Rows with status code 5 take their day and times from the *_real timestamps; all
            // others use the *_prev timestamps.
            if (interventionListEntity.getCd_status_interv() == 5) {
                todayDate1 = getDateFromDbFormat(interventionListEntity.getDt_deb_real());
                planFromTime = getDateFromDbFormat(interventionListEntity.getDt_deb_real());
                planToTime = getDateFromDbFormat(interventionListEntity.getDt_fin_real());
            } else {
                todayDate1 = getDateFromDbFormat(interventionListEntity.getDt_deb_prev());
                planFromTime = getDateFromDbFormat(interventionListEntity.getDt_deb_prev());
                planToTime = getDateFromDbFormat(interventionListEntity.getDt_fin_prev());
            }

            // Here dateFormat is the local yyyy-MM-dd formatter declared above, which hides the
            // LONG-style field, so DATE_TO_SHOW comes out in yyyy-MM-dd form for option 0.
            hsmp.put(KEYS.CurrentJobs.DATE_TO_SHOW, "" + dateFormat.format(planToTime));
            hsmp.put(KEYS.CurrentJobs.TIME_TO_SHOW, format.format(planToTime));
            // PLAN reads like "Mon <medium date>  -  09:00 > 11:30": weekday, the start day, then
            // start and end times.
            hsmp.put(KEYS.CurrentJobs.PLAN, dateFormat2.format(todayDate1) + " " + df.format(todayDate1) + "  -  " + tf.format(planFromTime) + " > " + tf.format(planToTime));
            // MDATE1 and MDATE2 always hold the *_prev strings, even for status 5.
            hsmp.put(KEYS.CurrentJobs.MDATE1, interventionListEntity.getDt_deb_prev());
            hsmp.put(KEYS.CurrentJobs.MDATE2, interventionListEntity.getDt_fin_prev());

            // A meeting date uses the same weekday, date and time pieces as PLAN; otherwise the
            // value is an empty string rather than absent.
            if (!TextUtils.isEmpty(interventionListEntity.getDt_meeting())) {
                Date datemeeting = getDateFromDbFormat(interventionListEntity.getDt_meeting());
                Date timemeeting = getDateFromDbFormat(interventionListEntity.getDt_meeting());

                String formatedMeeting = dateFormat2.format(datemeeting) + " " + df.format(datemeeting) + " " + tf.format(timemeeting);
                hsmp.put(KEYS.CurrentJobs.DATEMEETING, formatedMeeting);
            } else {
                hsmp.put(KEYS.CurrentJobs.DATEMEETING, "");
            }
            hsmp.put(KEYS.CurrentJobs.JOB_TYPE, "" + jobType);


            // The first row seen for each header date gets has_header true and the rest get false.
            // For example, three rows sorted under headers A, A, B are marked true, false, true.
            if (reportList.containsKey(hsmp.get(KEYS.CurrentJobs.ALL_JOB_HEADER))) {
                reportList.get(hsmp.get(KEYS.CurrentJobs.ALL_JOB_HEADER)).add(hsmp);
                hsmp.put("has_header", "false");
                reportDateSortedList.add(hsmp);
            } else {
                reportList.put(hsmp.get(KEYS.CurrentJobs.ALL_JOB_HEADER), new ArrayList<HashMap<String, String>>());
                reportList.get(hsmp.get(KEYS.CurrentJobs.ALL_JOB_HEADER)).add(hsmp);
                hsmp.put("has_header", "true");
                reportDateSortedList.add(hsmp);
            }


        }
    }

    /**
     * Runs on the background thread and refills reportOtherSortedList in place for every option
     * except 0; options is the sorting option and the coordinates are only read for 4 and 5.
     */
    private void getCompletedJobs(final int options, String mLatitude, String mLongitude) {

        if (reportOtherSortedList != null) {
            reportOtherSortedList.clear();
        } else {
            reportOtherSortedList = new ArrayList<HashMap<String, String>>();
        }
        Vector itemsList;

        if (options == 4 || options == 5) {

            // For options 4 and 5, the Dao query itself receives the reference coordinates along
            // with the cutoff.
            itemsList = dataAceesObject.getCompletedJobsNearBy(lastDate, mLatitude, mLongitude);

            Collections.sort(itemsList, new Comparator<ReportsJobBean>() {
                @Override
                public int compare(ReportsJobBean lhs, ReportsJobBean rhs) {
                    return getSortingResultforNearby(lhs, lhs);
                }
            });

        } else {
            Logger.log("ReportWithoutDate", "report jobs count ------->" + dataAceesObject.getReportsCountNew(lastDate));
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(new Date());
            cal1.add(Calendar.DATE, -30);
            String prevDate = dateFormat.format(cal1.getTime());

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(new Date());
            String todayDate = dateFormat.format(cal2.getTime());

            // The same cutoff query as the date path; only the comparator differs.
            itemsList = dataAceesObject.getAllInterventionCompletedNew(lastDate);

            Collections.sort(itemsList, new Comparator<ReportsJobBean>() {
                @Override
                public int compare(ReportsJobBean lhs, ReportsJobBean rhs) {

                    // Option numbers match the sortOptions labels; any other value falls back to
                    // customer order.
                    switch (options) {
                        case 1:
                            return getSortingResultforClient(lhs, rhs);

                        case 2:
                            return getSortingResultforSite(lhs, rhs);

                        case 3:
                            return getSortingResultforEquipment(lhs, rhs);

                        case 6:
                            return getSortingResultforTown(lhs, rhs);

                        default:
                            return getSortingResultforClient(lhs, rhs);
                    }
                }
            });

        }
        // Rows are built as in getCompletedJobsByDate but are not grouped, so no has_header key is
        // set and the rows keep the sorted order.
        Enumeration<ReportsJobBean> e = itemsList.elements();

        while (e.hasMoreElements()) {
            ReportsJobBean interventionListEntity = e.nextElement();

            int jobType = interventionListEntity.getCd_status_interv();
            String typeInter = interventionListEntity.getType_Interv();
            HashMap<String, String> hsmp = new HashMap<String, String>();
            hsmp.put(KEYS.CurrentJobs.DISPO, "false");
            if (!TextUtils.isEmpty(interventionListEntity.getRef_customer())) {
                typeInter = "#" + interventionListEntity.getRef_customer() + " - " + interventionListEntity.getType_Interv();
            } else if (interventionListEntity.getNo_interv() != 0) {
                typeInter = "#" + interventionListEntity.getNo_interv() + " - " + interventionListEntity.getType_Interv();
            }

            hsmp.put(KEYS.CurrentJobs.ID, interventionListEntity.getId());
            hsmp.put(KEYS.CurrentJobs.CD_STATUS, String.valueOf(interventionListEntity.getCd_status_interv()));

            hsmp.put(KEYS.CurrentJobs.ALL_JOB_HEADER, interventionListEntity.getHeaderDate());
            hsmp.put(KEYS.CurrentJobs.ID_USER, String.valueOf(interventionListEntity.getIdUser()));

            hsmp.put(KEYS.CurrentJobs.CONTACT, interventionListEntity.getNom_contact());
            hsmp.put(KEYS.CurrentJobs.TEL, interventionListEntity.getTel_contact());

            hsmp.put(KEYS.CurrentJobs.ADR_VILLE, interventionListEntity.getAdr_interv_ville());
            hsmp.put(KEYS.CurrentJobs.ADR_CP, interventionListEntity.getAdr_interv_cp());
            hsmp.put(KEYS.CurrentJobs.ADR_PAYS, interventionListEntity.getAdr_interv_pays());
            hsmp.put(KEYS.CurrentJobs.ADR_RUE, interventionListEntity.getAdr_interv_rue());
            hsmp.put(KEYS.CurrentJobs.ADR_GLOBAL, interventionListEntity.getAdr_interv_globale());
            hsmp.put(KEYS.CurrentJobs.ADR_COMPLEMENT, interventionListEntity.getAdr_interv_complement());
            hsmp.put(KEYS.CurrentJobs.NOM_CLIENT_INTERV, interventionListEntity.getNom_client_interv());
            hsmp.put(KEYS.CurrentJobs.DATE_CREATED_REAL, interventionListEntity.getDt_deb_real());
            hsmp.put(KEYS.CurrentJobs.DESC, interventionListEntity.getDesc());
            hsmp.put(KEYS.CurrentJobs.ID_MODEL, String.valueOf(interventionListEntity.getId_model_rapport()));
            hsmp.put(KEYS.CurrentJobs.TYPE, typeInter);
            hsmp.put(KEYS.CurrentJobs.PRIORITY, "" + interventionListEntity.getPriorite());

            if (!TextUtils.isEmpty(interventionListEntity.getNom_site_interv())) {
                hsmp.put(KEYS.CurrentJobs.CLTVILLE, interventionListEntity.getNom_site_interv() + " - " + interventionListEntity.getAdr_interv_ville());
            } else {
                hsmp.put(KEYS.CurrentJobs.CLTVILLE, interventionListEntity.getNom_client_interv() + " - " + interventionListEntity.getAdr_interv_ville());
            }
            hsmp.put(KEYS.CurrentJobs.LAT, interventionListEntity.getLat());
            hsmp.put(KEYS.CurrentJobs.LON, interventionListEntity.getLon());

            hsmp.put(KEYS.CurrentJobs.NOMSITE, interventionListEntity.getNom_site_interv());
            hsmp.put(KEYS.CurrentJobs.NOMEQUIPMENT, interventionListEntity.getNom_equipement());
            hsmp.put(KEYS.CurrentJobs.IDSITE, String.valueOf(interventionListEntity.getIdSite()));
            hsmp.put(KEYS.CurrentJobs.IDCLIENT, String.valueOf(interventionListEntity.getIdClient()));
            hsmp.put(KEYS.CurrentJobs.IDEQUIPMENT, String.valueOf(interventionListEntity.getIdEquipement()));
            hsmp.put(KEYS.CurrentJobs.TELCEL, interventionListEntity.getMobileContact());
            hsmp.put(KEYS.CurrentJobs.ADR_VILLE, String.valueOf(interventionListEntity.getAdr_interv_ville()));
            hsmp.put("cf_intervention", dataAceesObject.getAllCFInterv(interventionListEntity.getId()));
            hsmp.put("cf_site", dataAceesObject.getAllCFSite(interventionListEntity.getIdSite()));
            hsmp.put("cf_client", dataAceesObject.getAllCFClient(interventionListEntity.getIdClient()));
            hsmp.put("cf_equipment", dataAceesObject.getAllCFEquip(interventionListEntity.getIdEquipement()));

            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("E");
            DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT);

            Date todayDate1 = null, planFromTime = null, planToTime = null;
            if (interventionListEntity.getCd_status_interv() == 5) {
                todayDate1 = getDateFromDbFormat(interventionListEntity.getDt_deb_real());
                planFromTime = getDateFromDbFormat(interventionListEntity.getDt_deb_real());
                planToTime = getDateFromDbFormat(interventionListEntity.getDt_fin_real());
            } else {
                todayDate1 = getDateFromDbFormat(interventionListEntity.getDt_deb_prev());
                planFromTime = getDateFromDbFormat(interventionListEntity.getDt_deb_prev());
                planToTime = getDateFromDbFormat(interventionListEntity.getDt_fin_prev());
            }


            // Here dateFormat is the LONG-style field, because the local yyyy-MM-dd formatter is
            // scoped to the else block above.
            hsmp.put(KEYS.CurrentJobs.DATE_TO_SHOW, "" + dateFormat.format(planToTime));
            hsmp.put(KEYS.CurrentJobs.TIME_TO_SHOW, format.format(planToTime));
            hsmp.put(KEYS.CurrentJobs.PLAN, dateFormat2.format(todayDate1) + " " + df.format(todayDate1) + "  -  " + tf.format(planFromTime) + " > " + tf.format(planToTime));
            hsmp.put(KEYS.CurrentJobs.MDATE1, interventionListEntity.getDt_deb_prev());
            hsmp.put(KEYS.CurrentJobs.MDATE2, interventionListEntity.getDt_fin_prev());

            if (!TextUtils.isEmpty(interventionListEntity.getDt_meeting())) {
                Date datemeeting = getDateFromDbFormat(interventionListEntity.getDt_meeting());
                Date timemeeting = getDateFromDbFormat(interventionListEntity.getDt_meeting());

                String formatedMeeting = dateFormat2.format(datemeeting) + " " + df.format(datemeeting) + " " + tf.format(timemeeting);
                hsmp.put(KEYS.CurrentJobs.DATEMEETING, formatedMeeting);
            } else {
                hsmp.put(KEYS.CurrentJobs.DATEMEETING, "");
            }
            hsmp.put(KEYS.CurrentJobs.JOB_TYPE, "" + jobType);

            reportOtherSortedList.add(hsmp);
        }
    }

    /**
     * Reloads the rows off the UI thread and installs them on it; parameters are option, latitude
     * and longitude as strings, with empty coordinates when the option needs none.
     */
    private class FetchCompletedJobsFromDb extends AsyncTask<String, Void, Void> {
        private int option;
        private String mLatitude;
        private String mLongitude;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The list stays hidden and the progress bar stays visible until onPostExecute swaps
            // them back.
            rvReportList.setVisibility(View.GONE);
            progressDSynch.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            // A non-numeric option string would throw NumberFormatException here; every caller
            // passes mSortingOption converted to a string.
            this.option = Integer.parseInt(params[0]);
            this.mLatitude = params[1];
            this.mLongitude = params[2];

            // The branch uses the option passed in, while getCompletedJobs receives the field
            // mSortingOption; every caller passes the same value.
            if (option == 0) {
                getCompletedJobsByDate();
            } else {
                getCompletedJobs(mSortingOption, mLatitude, mLongitude);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // onPostExecute runs on the UI thread and picks the adapter from mSortingOption as it
            // stands when the load finishes.
            progressDSynch.setVisibility(View.GONE);
            rvReportList.setVisibility(View.VISIBLE);
            if (mSortingOption == 0) {
                setToComeListAdapter();
            } else {
                setSortingListAdapter();
            }
            // The paging listener is attached only after the first load, so scrolling cannot call
            // loadMore before an adapter exists.
            rvReportList.addOnScrollListener(mScrollListener);
            // A new EnableSynchronizationAddJobEvent is posted on the default EventBus every time
            // a load completes.
            EventBus.getDefault().post(new EnableSynchronizationAddJobEvent());
        }
    }

    /**
     * Reuses the date adapter when it is already the active one; otherwise it builds a new one on
     * reportDateSortedList with both page counters back at 1.
     */
    private void setToComeListAdapter() {
        if (allJobsListAdapter != null && isDateAdapter) {
            // After updateDatabase, setDuplicateList is called once before notifying, and then the
            // flag is cleared.
            if(isDbUpdated){
                allJobsListAdapter.setDuplicateList();
                isDbUpdated = false;
            }
            allJobsListAdapter.notifyDataSetChanged();
        } else {
            allJobsListAdapter = new AllJobsDateAdapterRv(syncroTeamBaseActivity, this, reportDateSortedList, false);
            index = 1;
            searchIndex = 1;
            allJobsListAdapter.setIndexPosition(index);
            rvReportList.setLayoutManager(linearLayoutManager);

            rvReportList.setAdapter(allJobsListAdapter);
        }
        // The empty view reflects the full list; clearing the search afterwards also re-runs the
        // filter with empty text.
        setEmptyViewForRv(reportDateSortedList);
        resetSearchField();
        // A filter is fetched only when none is held. Setting the sorting filter to null makes the
        // next switch to the sorting adapter fetch its filter again.
        if (mUpcomingJobFilter == null) {
            mUpcomingJobFilter = allJobsListAdapter.getAllJobFilter();
            mJobSortingFilter = null;
            edSearchJobs.addTextChangedListener(mWatcher);
        }

        isDateAdapter = true;
        isSortAdapter = false;

        // Carries the header-shown state over from the sorting adapter, with an increment value of
        // 1 when a header is shown and 0 otherwise.
        if (mAllJobsSortingAdapter != null) {
            if (mAllJobsSortingAdapter.isHeaderShown()) {
                allJobsListAdapter.setHeaderShown(true);
                allJobsListAdapter.setIncrementValue(1);
                allJobsListAdapter.notifyDataSetChanged();
            } else {
                allJobsListAdapter.setHeaderShown(false);
                allJobsListAdapter.setIncrementValue(0);
                allJobsListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the list for one or more rows and the empty text for none; these two views are never
     * visible together after this call.
     */
    private void setEmptyViewForRv(ArrayList<HashMap<String, String>> jobList) {
        if (jobList.size() > 0) {
            rvReportList.setVisibility(View.VISIBLE);
            txtEmptyList.setVisibility(View.GONE);
        } else {
            rvReportList.setVisibility(View.GONE);
            txtEmptyList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing non-empty text fires mWatcher with an empty string, which resets the filter and
     * restores the non-search page index.
     */
    private void resetSearchField() {
        if (!TextUtils.isEmpty(edSearchJobs.getText().toString())) {
            edSearchJobs.setText("");
            edSearchJobs.clearFocus();
        }
    }

    /**
     * Parses timestamps such as "yyyy-MM-dd HH:mm:ss.SSS" in the default locale and time zone. Any
     * failure, including null input, is logged and returns the current time, so rows never get a
     * null date.
     */
    public Date getDateFromDbFormat(String inputDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        try {
            Date dd = formatter.parse(inputDate);
            return dd;
        } catch (Exception e) {
            Logger.printException(e);
            return new Date();
        }
    }

    /**
     * Recreates the formatters, raises isDbUpdated so the next adapter refresh calls
     * setDuplicateList, and reloads for the current option.
     */
    public void updateDatabase() {
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        format = android.text.format.DateFormat.getTimeFormat(syncroTeamBaseActivity);
        isDbUpdated = true;
        if (mSortingOption == 4) {
            Logger.output(TAG, "Nearby");
            // A connected client fetches straight away; otherwise connecting leads to onConnected,
            // which calls geocoder for option 4.
            if (locationClient != null && locationClient.isConnected()) {
                geocoder();
            } else {
                if (locationClient != null) {
                    locationClient.connect();
                }
            }
        } else if (mSortingOption == 5) {
            Logger.output(TAG, "Nearby job");
            String jobNumber = SharedPref.getSortedJobNumber(syncroTeamBaseActivity);
            HashMap<String, String> hashmap = dataAceesObject.getLatLongAllJobs(jobNumber);

            if (hashmap.size() > 0) {
                new FetchCompletedJobsFromDb().execute(mSortingOption + "", hashmap.get(KEYS.CurrentJobs.LAT), hashmap.get(KEYS.CurrentJobs.LON));
            } else {
                Toast.makeText(syncroTeamBaseActivity.getApplicationContext(), R.string.txt_jobno_mismatch, Toast.LENGTH_LONG).show();
            }
        } else {
            Logger.output(TAG, "others");
            new FetchCompletedJobsFromDb().execute(mSortingOption + "", "", "");
        }
        // Notify the base fragment to update the reports list
        baseFragment.listUpdate();
    }

    /**
     * Applies the option chosen for sorting; for option 5, secondBy is the job number whose
     * coordinates are used.
     */
    public void sortJobList(int option, String sortingName, String secondBy) {
        mSortingName = sortingName;
        mSortingOption = option;
        // For option 4, the label and stored option are only saved once a location request
        // actually starts, in callingLocationFunctionalities or the settings dialog.
        if (mSortingOption == 4) {
            if (locationClient != null && locationClient.isConnected()) {
                geocoder();
            } else {
                if (locationClient != null) {
                    locationClient.connect();
                }
            }
        } else if (mSortingOption == 5) {
            txtSortBy.setText(sortingName);
            SharedPref.setSortingOption(option, syncroTeamBaseActivity);
            // The coordinates go to the task as the Dao returns them; a job number with no entry
            // yields null for both.
            HashMap<String, String> hashmap = dataAceesObject.getLatLongAllJobs(secondBy);
            new FetchCompletedJobsFromDb().execute(mSortingOption + "", hashmap.get(KEYS.CurrentJobs.LAT), hashmap.get(KEYS.CurrentJobs.LON));
        } else {
            txtSortBy.setText(sortingName);
            SharedPref.setSortingOption(option, syncroTeamBaseActivity);
            new FetchCompletedJobsFromDb().execute(mSortingOption + "", "", "");
        }
    }

    /**
     * Mirror of setToComeListAdapter for reportOtherSortedList: it reuses the active sorting
     * adapter or builds a new one with both page counters reset to 1.
     */
    private void setSortingListAdapter() {
        if (mAllJobsSortingAdapter != null && isSortAdapter) {
            if(isDbUpdated){
                mAllJobsSortingAdapter.setDuplicateList();
                isDbUpdated = false;
            }
            mAllJobsSortingAdapter.notifyDataSetChanged();
        } else {
            mAllJobsSortingAdapter = new AllJobsSortingAdapterRv(syncroTeamBaseActivity, this, reportOtherSortedList, false);
            index = 1;
            searchIndex = 1;
            mAllJobsSortingAdapter.setIndexPosition(index);
            rvReportList.setLayoutManager(linearLayoutManager);
            rvReportList.setAdapter(mAllJobsSortingAdapter);
        }
        setEmptyViewForRv(reportOtherSortedList);
        resetSearchField();
        // The watcher is added whenever this filter has to be fetched, and the date filter is set
        // to null so a later switch back to the date adapter fetches its own filter.
        if (mJobSortingFilter == null) {
            mJobSortingFilter = mAllJobsSortingAdapter.getJobFilter();
            mUpcomingJobFilter = null;
            edSearchJobs.addTextChangedListener(mWatcher);
        }

        isSortAdapter = true;
        isDateAdapter = false;

        // Carries the header-shown state over from the date adapter, with an increment value of 1
        // when a header is shown and 0 otherwise.
        if (allJobsListAdapter != null) {
            if (allJobsListAdapter.isHeaderShown()) {
                mAllJobsSortingAdapter.setHeaderShown(true);
                mAllJobsSortingAdapter.setIncrementValue(1);
                mAllJobsSortingAdapter.notifyDataSetChanged();
            } else {
                mAllJobsSortingAdapter.setHeaderShown(false);
                mAllJobsSortingAdapter.setIncrementValue(0);
                mAllJobsSortingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts a location lookup only when Play services are available and the client is connected;
     * otherwise the call does nothing.
     */
    public void geocoder() {
        if (PlayServicesUtil.checkPlayServices(syncroTeamBaseActivity) && isLocationClientConnected) {
            try {
                locationManager = (LocationManager) syncroTeamBaseActivity.getSystemService(Context.LOCATION_SERVICE);
                // getting GPS status
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // getting network status
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // With neither the GPS nor the network provider enabled, the user is sent to the
                // settings dialog instead.
                if (!isGPSEnabled && !isNetworkEnabled) {
                    showSettingsAlert();
                } else {
                    // The request goes ahead if either fine or coarse permission is granted; with
                    // neither, the fragment asks for permission and this call ends.
                    if ((ActivityCompat.checkSelfPermission(syncroTeamBaseActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                            (ActivityCompat.checkSelfPermission(syncroTeamBaseActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                        reportsWithoutDateFragment.callingPermissionLocation();
                        return;
                    }
                    callingLocationFunctionalities();
                }
            } catch (Exception ex) {
                // Any exception in the provider or permission checks is logged and no request is
                // made.
                Logger.printException(ex);
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void callingLocationFunctionalities() {
        if (!TextUtils.isEmpty(mSortingName)) {
            txtSortBy.setText(mSortingName);
        }
        SharedPref.setSortingOption(mSortingOption, syncroTeamBaseActivity);
        Toast.makeText(syncroTeamBaseActivity, syncroTeamBaseActivity.getString(R.string.gps_lancer), Toast.LENGTH_SHORT).show();
        LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, mLocationRequest, locationListener);
        final Toast tag = Toast.makeText(syncroTeamBaseActivity, syncroTeamBaseActivity.getString(R.string.gps_delai), Toast.LENGTH_SHORT);

        // A cancelled Timer cannot schedule new tasks, so a fresh one is always created before
        // scheduling.
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = new Timer();
        } else {
            myTimer = new Timer();
        }
        // The timeout runs on the Timer's own thread. It dismisses the dialog, stops updates and
        // shows the delay toast, and no fetch runs in that case.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DialogUtils.dismissProgressDialog();
                stopUsingGPS();
                tag.show();
            }
        }, 50000); // 50 seconds
        DialogUtils.showProgressDialog(syncroTeamBaseActivity,
                syncroTeamBaseActivity.getString(R.string.textPleaseWaitLable),
                syncroTeamBaseActivity.getString(R.string.textFetchingLocation), false);
    }


    /**
     * Yes commits the sort label and option and opens system location settings, whose result
     * returns through onReturnToFragment. No closes the dialog and makes the search/sort bar
     * visible.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(syncroTeamBaseActivity);

        // Setting Dialog Title
        alertDialog.setTitle(syncroTeamBaseActivity.getString(R.string.textAlertLable) + "!");

        // Setting Dialog Message
        alertDialog.setMessage(syncroTeamBaseActivity.getString(R.string.textEnableLocationService));

        // On pressing Settings button
        alertDialog.setPositiveButton(R.string.textYesLable, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                txtSortBy.setText(mSortingName);
                SharedPref.setSortingOption(mSortingOption, syncroTeamBaseActivity);
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                reportsWithoutDateFragment.startActivityForResult(intent, RequestCode.REQUEST_CODE_GPS_SETTINGS);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton(R.string.textNoLable, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                linSearchSort.setVisibility(View.VISIBLE);
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Stop using GPS listener Calling this function will stop using GPS in your
     * app
     */
    public void stopUsingGPS() {
        // Updates are removed only on a connected client, using the same listener instance they
        // were requested with.
        if (locationClient != null && locationClient.isConnected()) {
            LocationServices.FusedLocationApi
                    .removeLocationUpdates(locationClient, locationListener);
        }
    }

    /**
     * Registers this helper as both the connection and the failure callback, so onConnected,
     * onConnectionSuspended and onConnectionFailed keep the connected flag current.
     */
    private void setLocationServices() {
        locationClient = new GoogleApiClient.Builder(syncroTeamBaseActivity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        /*
         * Create the LocationRequest object
         */
        mLocationRequest = LocationRequest.create();
        // A 10 ms interval, a 0 ms fastest interval and high accuracy ask for a fix as soon as
        // possible, since only the first fix is used.
        mLocationRequest.setInterval(10); // 10 milliseconds
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(0);       // 0 milliseconds
    }

    /**
     * Orders by client name ignoring case, then by reference or number compared as text, with "0"
     * when both are missing. For example, "10" sorts before "9" because '1' is lower than '9'.
     */
    private int getSortingResultforClient(ReportsJobBean jobBean1, ReportsJobBean jobBean2) {
        int compareValue = jobBean1.getNom_client_interv().compareToIgnoreCase(jobBean2.getNom_client_interv());
        if (compareValue == 0) {
            String no1 = "0";
            String no2 = "0";
            if (!TextUtils.isEmpty(jobBean1.getRef_customer())) {
                no1 = jobBean1.getRef_customer();
            } else if (jobBean1.getNo_interv() != 0) {
                no1 = jobBean1.getNo_interv() + "";
            }
            if (!TextUtils.isEmpty(jobBean2.getRef_customer())) {
                no2 = jobBean2.getRef_customer();
            } else if (jobBean2.getNo_interv() != 0) {
                no2 = jobBean2.getNo_interv() + "";
            }
            return no1.compareToIgnoreCase(no2);
        }
        return compareValue;


    }

    /**
     * Same ordering as the customer comparator but keyed on the site name first.
     */
    private int getSortingResultforSite(ReportsJobBean jobBean1, ReportsJobBean jobBean2) {
        int compareValue = jobBean1.getNom_site_interv().compareToIgnoreCase(jobBean2.getNom_site_interv());
        if (compareValue == 0) {
            String no1 = "0";
            String no2 = "0";
            if (!TextUtils.isEmpty(jobBean1.getRef_customer())) {
                no1 = jobBean1.getRef_customer();
            } else if (jobBean1.getNo_interv() != 0) {
                no1 = jobBean1.getNo_interv() + "";
            }
            if (!TextUtils.isEmpty(jobBean2.getRef_customer())) {
                no2 = jobBean2.getRef_customer();
            } else if (jobBean2.getNo_interv() != 0) {
                no2 = jobBean2.getNo_interv() + "";
            }
            return no1.compareToIgnoreCase(no2);
        }
        return compareValue;
    }

    /**
     * Same ordering as the customer comparator but keyed on the equipment name first.
     */
    private int getSortingResultforEquipment(ReportsJobBean jobBean1, ReportsJobBean jobBean2) {
        int compareValue = jobBean1.getNom_equipement().compareToIgnoreCase(jobBean2.getNom_equipement());
        if (compareValue == 0) {
            String no1 = "0";
            String no2 = "0";
            if (!TextUtils.isEmpty(jobBean1.getRef_customer())) {
                no1 = jobBean1.getRef_customer();
            } else if (jobBean1.getNo_interv() != 0) {
                no1 = jobBean1.getNo_interv() + "";
            }
            if (!TextUtils.isEmpty(jobBean2.getRef_customer())) {
                no2 = jobBean2.getRef_customer();
            } else if (jobBean2.getNo_interv() != 0) {
                no2 = jobBean2.getNo_interv() + "";
            }
            return no1.compareToIgnoreCase(no2);
        }
        return compareValue;
    }

    /**
     * Same ordering as the customer comparator but keyed on the town first.
     */
    private int getSortingResultforTown(ReportsJobBean jobBean1, ReportsJobBean jobBean2) {
        int compareValue = jobBean1.getAdr_interv_ville().compareToIgnoreCase(jobBean2.getAdr_interv_ville());
        if (compareValue == 0) {
            String no1 = "0";
            String no2 = "0";
            if (!TextUtils.isEmpty(jobBean1.getRef_customer())) {
                no1 = jobBean1.getRef_customer();
            } else if (jobBean1.getNo_interv() != 0) {
                no1 = jobBean1.getNo_interv() + "";
            }
            if (!TextUtils.isEmpty(jobBean2.getRef_customer())) {
                no2 = jobBean2.getRef_customer();
            } else if (jobBean2.getNo_interv() != 0) {
                no2 = jobBean2.getNo_interv() + "";
            }
            return no1.compareToIgnoreCase(no2);
        }
        return compareValue;
    }

    /**
     * When both jobs have all four coordinate strings and those strings match exactly, the job
     * numbers decide as in the other comparators. Any other pair with all coordinates returns 1,
     * and a pair missing any coordinate returns 0.
     */
    private int getSortingResultforNearby(ReportsJobBean jobBean1, ReportsJobBean jobBean2) {

        if (jobBean1.getLat() != null && jobBean2.getLat() != null && jobBean1.getLon() != null && jobBean2.getLon() != null) {
            int compareValueLat = jobBean1.getLat().compareToIgnoreCase(jobBean2.getLat());

            int compareValueLong = jobBean1.getLon().compareToIgnoreCase(jobBean2.getLon());


            if (compareValueLat == 0 && compareValueLong == 0) {
                String no1 = "0";
                String no2 = "0";
                if (!TextUtils.isEmpty(jobBean1.getRef_customer())) {
                    no1 = jobBean1.getRef_customer();
                } else if (jobBean1.getNo_interv() != 0) {
                    no1 = jobBean1.getNo_interv() + "";
                }
                if (!TextUtils.isEmpty(jobBean2.getRef_customer())) {
                    no2 = jobBean2.getRef_customer();
                } else if (jobBean2.getNo_interv() != 0) {
                    no2 = jobBean2.getNo_interv() + "";
                }
                return no1.compareToIgnoreCase(no2);
            }
            return 1;
        }
        return 0;
    }

    /**
     * Waits 900 ms on the UI thread, then advances the counter for the current mode, passes it to
     * the active adapter and notifies it. Clearing isLoading afterwards allows the next page; for
     * example, the first trigger moves index from 1 to 2.
     */
    private void loadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isUserSearching) {
                    index += 1;
                } else {
                    searchIndex += 1;
                }
                if (isDateAdapter) {
                    if (!isUserSearching) {
                        allJobsListAdapter.setIndexPosition(index);
                    } else {
                        allJobsListAdapter.setIndexPosition(searchIndex);
                    }
                    allJobsListAdapter.notifyDataSetChanged();
                } else {
                    if (!isUserSearching) {
                        mAllJobsSortingAdapter.setIndexPosition(index);
                    } else {
                        mAllJobsSortingAdapter.setIndexPosition(searchIndex);
                    }
                    mAllJobsSortingAdapter.notifyDataSetChanged();
                }
                isLoading = false;
            }
        }, 900);
    }
}
