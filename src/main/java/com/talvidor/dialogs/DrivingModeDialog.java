/*
 * Shows a dialog that starts and ends a driving (travel) entry and displays the distance covered
 * so far. Tapping OK may first clock the user in or out. AddDrivingInDBAsync then stores the
 * driving entry, starts CalcDistanceService and switches to the arrived layout, and it syncs with
 * a progress dialog when the synchronisation check returns 1. Location fixes arrive through the
 * "updateUI" broadcast: each is appended to locationList, saved to the Room coordinates table and
 * summed into a kilometre total that is written to shared preferences. While the last-entry flag
 * is set, a received broadcast runs EndDrivingAsync, which records the stop point, clears the
 * travel state and may sync before dismissing. The shared preference flags (distance enabled,
 * travel running, last entry) carry a running travel across dialog instances, so reopening the
 * dialog rebuilds the points from the database and restarts the service.
 */
package com.talvidor.dialogs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.talvidor.beans.Conge;
import com.talvidor.beans.LocationPoints;
import com.talvidor.beans.UnavailabilityBeans;
import com.talvidor.beans.UpdateDataBaseEvent;
import com.talvidor.beans.User;
import com.talvidor.dao.Dao;
import com.talvidor.events.DrivingModeUpdateEvent;
import com.talvidor.roomDB.RoomDBSingleTone;
import com.talvidor.roomDB.entity.LocationCoordinates;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.CalcDistanceService;
import com.talvidor.utils.ClockInOutUtil;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.DialogUtils;
import com.talvidor.utils.LocationUtils;
import com.talvidor.utils.Logger;
import com.talvidor.utils.SharedPref;
import com.talvidor.utils.TalvidorUitls;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the OK, undo, arrived and close views itself. Its mutable fields are shared
 * by the UI thread, worker threads, the AsyncTasks and the broadcast receiver.
 */
public class DrivingModeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions by callingPermissionLocation and matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 124;
    private static final String TAG = ClockJobTravelActDialog.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in initializeUI.
     */
    private static final String TRAVEL_ID = "travel_id";
    private static final String TYPE_ID = "type_id";
    private static final String TRAVEL_NAME = "travel_name";
    /**
     * 30 * 1000 = 30000 milliseconds.
     */
    private static final long AUTO_START_ACTIVITY = 30 * 1000;
    private LinearLayout layDrivingArrived;
    private LinearLayout layDrivingConfirmation;
    private LinearLayout layClose;

    private TextView txtDriving;
    private TextView txtTripInKm;
    private TextView txtOK;
    private TextView txtUndo;
    private TextView txtArrived;
    private User user;
    /**
     * Points of the current travel in the order they arrived. calculateTotalDistance sums the legs
     * between neighbouring entries. The list is filled from Room when a running travel is
     * restored, and from broadcasts afterwards.
     */
    private ArrayList<LocationPoints> locationList;
    private Dao dataAccessObject;
    /**
     * One progress dialog shared by the start and stop sync paths. It is created on first use and
     * only re-shown on later uses.
     */
    private ProgressDialog progressDSynch;
    private Calendar cal;
    /**
     * Millisecond-precision timestamp pattern used for every clock-in, clock-out, driving start
     * and driving stop time written through the DAO.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    /**
     * idInterv is the started job read from the DAO. idUser is set to a single space in
     * initializeUI and passed as-is to setTimeClotIntervention.
     */
    private String idInterv, idUser;
    /**
     * Id of the driving entry. It starts as the TRAVEL_ID argument and is replaced by
     * AddDrivingInDBAsync with the newly created id. EndDrivingAsync and AddStartLatLonAsync write
     * against whatever value it holds when they run.
     */
    private String drivingUniqueID = null;
    /**
     * Set only by callingService. While it is null, stopLocationService does nothing.
     */
    private Intent serviceIntent;
    private int drivingTypeID;
    /**
     * Pending auto-start callback. The OK, undo and sync-start paths and onDismiss all remove it
     * when present, so it cannot start a second driving entry.
     */
    private Handler autoStartHandler;
    private Runnable runnableAutoStart;
    /**
     * Sent to the service as the "started" extra. It is true when this dialog restored an already
     * running travel and false after a fresh entry is added.
     */
    boolean isAlreadyStarted = false;
    String travelActivityName = "";
    Context context;
    DecimalFormat numberFormat;
    /**
     * elapsedRealtime of the last accepted OK tap. It is used to drop repeated taps.
     */
    private long mStartBtnClickTime;

    public DrivingModeDialog() {
    }

    /**
     * Stores the travel id, activity type and display name as fragment arguments so they survive
     * fragment recreation. A non-empty id makes initializeUI treat the travel as already running.
     */
    public static DrivingModeDialog newInstance(String uniqueId, int typeid, String strTravelName) {
        DrivingModeDialog myDialogDrivingFragment = new DrivingModeDialog();
        Bundle arguments = new Bundle();
        arguments.putString(TRAVEL_ID, uniqueId);
        arguments.putInt(TYPE_ID, typeid);
        arguments.putString(TRAVEL_NAME, strTravelName);
        myDialogDrivingFragment.setArguments(arguments);
        return myDialogDrivingFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_driving_mode, container);
        // Kept for showToastMessage, which needs a Context outside the lifecycle callbacks.
        context = getActivity();
        // Placeholder only; intializeDecimalFormat replaces it before each distance is formatted.
        numberFormat = new DecimalFormat();
        initializeUI(rootView);
        Logger.log(TAG, "on create view called");
        return rootView;
    }

    /**
     * Registers the "updateUI" receiver every time the fragment starts, and onStop unregisters it,
     * so distance updates reach this dialog only while it is started. RECEIVER_NOT_EXPORTED limits
     * it to broadcasts sent from inside the app. A registration failure is printed and ignored.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            ContextCompat.registerReceiver(requireActivity(), broadcastReceiver, new IntentFilter("updateUI"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the arguments and DAO state, binds the views and writes the travel flags. It then
     * either restores a running travel on a worker thread or resets to the confirmation layout.
     * The distance flag is set from the argument before it is read back, so a non-empty id always
     * takes the restore branch.
     */
    private void initializeUI(View rootView) {
        dataAccessObject = DaoManager.getInstance();
        cal = Calendar.getInstance();
        // The started job whose status AddDrivingInDBAsync later updates.
        this.idInterv = dataAccessObject.getStartedJobId();
        this.drivingUniqueID = getArguments().getString(TRAVEL_ID);

        this.idUser = " ";
        this.user = dataAccessObject.getUser();
        locationList = new ArrayList<>();

        txtDriving = (TextView) rootView.findViewById(R.id.txt_driving);
        txtTripInKm = (TextView) rootView.findViewById(R.id.txt_trip_in_km);
        txtOK = (TextView) rootView.findViewById(R.id.txt_ok);
        txtUndo = (TextView) rootView.findViewById(R.id.txt_undo);
        txtArrived = (TextView) rootView.findViewById(R.id.txt_arrived);
        layDrivingConfirmation = (LinearLayout) rootView.findViewById(R.id.lay_driving_confirmation);
        layDrivingArrived = (LinearLayout) rootView.findViewById(R.id.lay_driving_arrived);
        layClose = (LinearLayout) rootView.findViewById(R.id.lay_close);

        drivingTypeID = getArguments().getInt(TYPE_ID);
        txtDriving.setText(getArguments().getString(TRAVEL_NAME));
        // Only a non-empty name overwrites the stored running-travel name. A dialog opened without
        // a name keeps the one saved earlier.
        if (getArguments().getString(TRAVEL_NAME) != null && getArguments().getString(TRAVEL_NAME).length() > 0) {
            travelActivityName = getArguments().getString(TRAVEL_NAME);
            SharedPref.setRunningTravelName(travelActivityName, requireActivity());
        }
        if (drivingUniqueID != null && drivingUniqueID.length() > 0) {
            SharedPref.setDistanceEnabled(true, requireActivity());
        }
        // Clears last-entry so that state left over from an earlier Arrived tap cannot end this
        // travel on the first broadcast.
        SharedPref.setIsTravelLastEntry(false, requireActivity());
        txtOK.setOnClickListener(this);
        txtUndo.setOnClickListener(this);
        txtArrived.setOnClickListener(this);
        layClose.setOnClickListener(this);

        Logger.log(TAG, "unavailabilityID activity name is===>" + drivingUniqueID);

        // Distance enabled means a travel is in progress, either named by the argument or left
        // running by an earlier session.
        if (SharedPref.getDistanceEnabled(requireActivity())) {
            SharedPref.setIsTravelRunning(true, requireActivity());
            // restore the points already stored for the running travel
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The activity is captured once. The thread quits if the fragment is already
                    // detached.
                    final Activity activity = getActivity();
                    if (activity == null) return;
                    // The Room query runs off the main thread. Points are rebuilt in stored order
                    // and the total is computed on this worker thread.
                    List<LocationCoordinates> allLocationCoordinatesModels = RoomDBSingleTone.instance(activity).LocationCoordinatesDao().getAllLocationCoordinatesModels();
                    if (allLocationCoordinatesModels.size() > 0) {
                        for (LocationCoordinates locationCoordinates : allLocationCoordinatesModels) {
                            LocationPoints objCurrentLoc = new LocationPoints(locationCoordinates.getLatitude(), locationCoordinates.getLongitude());
                            locationList.add(objCurrentLoc);
                        }
                        final double distanceTraveled = calculateTotalDistance();
                        // UI work is posted back to the main thread only while the activity is
                        // alive and not finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reinitialised so the text always shows two decimals with
                                    // '.', for example 3.14159 becomes "3.14" and 2 becomes
                                    // "2.00".
                                    intializeDecimalFormat();
                                    String strDistnace;
                                    try {
                                        strDistnace = numberFormat.format(distanceTraveled);
                                    } catch (Exception e1) {
                                        strDistnace = distanceTraveled + "";
                                    }

                                    txtTripInKm.setText(getActivity().getString(R.string.txt_trip) + ": " + strDistnace + " km");
                                    // Saves the last restored point and the total to preferences,
                                    // so they match what the screen shows.
                                    if (locationList != null && locationList.size() > 0) {
                                        int sizeLocation = locationList.size() - 1;
                                        setTravelLocationDataToPref(locationList.get(sizeLocation).getLatitude(), locationList.get(sizeLocation).getLongitude(), distanceTraveled);
                                    }
                                }
                            });

                        }
                    } else {
                        // No stored points, so the trip reads zero.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtTripInKm.setText(activity.getString(R.string.txt_trip) + ": 0.00 km");

                            }
                        });
                    }
                    // Runs in both branches. It switches to the arrived layout, marks
                    // isAlreadyStarted so the service receives "started" = true, and starts the
                    // service or asks for permission. The isAdded check keeps requireActivity from
                    // throwing if the fragment was detached meanwhile.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            showArrivedLayout(true);
                            isAlreadyStarted = true;
                            startDrivingAndCalcDistance(true);
                        }
                    });
                }
            }).start();
        } else {
            // No running travel: the stored location data and running flag are reset and the
            // confirmation layout is shown.
            txtTripInKm.setText(getActivity().getString(R.string.txt_trip) + ": 0.00 km");
            SharedPref.setTravelLocationData("", getActivity());
            showArrivedLayout(false);
            SharedPref.setIsTravelRunning(false, getActivity());

        }
    }

    private void autoDrivingStart() {
        autoStartHandler = new Handler();
        runnableAutoStart = new Runnable() {
            public void run() {
                boolean isActivityPayable = dataAccessObject.checkActivityOrDrivingIsPayable(drivingTypeID);
                CheckInOutClockModeAndStartDriving(isActivityPayable);
            }
        };
        autoStartHandler.postDelayed(runnableAutoStart, AUTO_START_ACTIVITY);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        settingDialogHeight();
        Logger.log(TAG, "on resume view called");
    }

    /**
     * Sizes the window as fractions of the screen, using two string resources parsed as doubles
     * and truncated to ints. For example, a factor of 0.5 on a 2000-pixel-tall screen gives 1000.
     * It is called from onResume so the size is reapplied after configuration changes.
     */
    private void settingDialogHeight() {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        int mHeight = (int) (height * Double.parseDouble(getResources().getString(R.string.driving_height)));
        int mWidth = (int) (width * Double.parseDouble(getResources().getString(R.string.driving_width)));
        // requireNonNull throws if the dialog or its window is missing instead of silently
        // skipping the resize.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setLayout(mWidth, mHeight);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a titleless dialog with a transparent window background, so the layout's own
        // background shows. Outside touches and cancel do not close it. The key listener consumes
        // BACK by returning true, so only the dialog's own views close it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    /**
     * Uses the context captured in onCreateView.
     */
    private void showToastMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_ok:
                // Debounce: with an accepted tap at 10000 ms and another at 11200 ms, the gap is
                // 1200 < 1500, so the second tap is ignored.
                if (SystemClock.elapsedRealtime() - mStartBtnClickTime < 1500) {
                    return;
                }
                mStartBtnClickTime = SystemClock.elapsedRealtime();
                // When the synchronisation check returns 1, startDrivingLogicSync handles the
                // start, showing the progress dialog first, and the rest of this case is skipped.
                if (dataAccessObject.checkSynchronisation(1) == 1) {
                    startDrivingLogicSync();
                    return;
                }
                if (autoStartHandler != null && runnableAutoStart != null) {
                    autoStartHandler.removeCallbacks(runnableAutoStart);
                }
                // A request is made only when neither fine nor coarse location is granted. In that
                // case no driving entry is added on this tap.
                if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    callingPermissionLocation();
                } else {
                    // Clears last-entry before starting so the first broadcast of the new travel
                    // does not end it.
                    SharedPref.setIsTravelLastEntry(false, requireActivity());
                    CheckInOutClockModeAndStartDriving(dataAccessObject.checkActivityOrDrivingIsPayable(drivingTypeID));
                }

                break;
            // Undo cancels the auto-start, opens ClockJobTravelActDialog and dismisses this dialog
            // without adding a driving entry.
            case R.id.txt_undo:
                if (autoStartHandler != null && runnableAutoStart != null) {
                    autoStartHandler.removeCallbacks(runnableAutoStart);
                }
                ClockJobTravelActDialog dialog = ClockJobTravelActDialog.newInstance(false);
                dialog.show(requireActivity().getSupportFragmentManager(), "");
                DrivingModeDialog.this.dismiss();
                break;
            case R.id.txt_arrived:
                // With the synchronisation check returning 1, the same stop steps run behind a
                // progress dialog.
                if (dataAccessObject.checkSynchronisation(4) == 1) {

                    stopDrivingLogicSync();
                    return;
                }
                // The flag must be set before the service stops. The next "updateUI" broadcast
                // sees it and runs EndDrivingAsync.
                SharedPref.setIsTravelLastEntry(true, requireActivity());
                stopLocationService();
                break;
            // Close only dismisses. The travel flags and the service are left as they are, so
            // reopening the dialog restores the travel.
            case R.id.lay_close:
                dismiss();
                break;
        }
    }


    /**
     * Show dialog.
     */
    public void specialSynchStop() {
        // Hides the progress dialog so the question is not shown behind it. Yes runs synchStop and
        // No only closes the question.
        if (progressDSynch != null && progressDSynch.isShowing()) {
            progressDSynch.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.ask_synch_msg).setCancelable(false)
                .setPositiveButton(R.string.textYesLable,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                synchStop();
                            }
                        })
                .setNegativeButton(R.string.textNoLable,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog avert = builder.create();
        avert.show();
    }

    /**
     * Online, it shows the progress dialog and runs dataAccessObject.sync on a worker thread with
     * the user's login and password. A result string is then posted to jobTravelHandlerStop.
     * Offline, it only hides the progress and shows a toast.
     */
    public void synchStop() {
        if (TalvidorUitls.isNetworkAvailable(requireActivity())) {
            if (progressDSynch == null) {
                progressDSynch = ProgressDialog.show(getActivity(),
                        getString(R.string.textPleaseWaitLable),
                        getString(R.string.msg_synch), true, false);
            } else {
                if (progressDSynch != null && !progressDSynch.isShowing()) {
                    progressDSynch.show();
                }
            }
            Logger.output(TAG, " thread started");
            new Thread(new Runnable() {
                public void run() {
                    Message msga = new Message();
                    String msg_resultat = "";
                    try {
                        dataAccessObject.sync(user.getLogin(), user.getPwd());
                        Logger.output("activity mode dialog", " finished sync");
                        // Waits 1000 ms after a successful sync before reporting "ok".
                        Thread.sleep(1000);
                        msg_resultat = "ok";
                        msga.obj = msg_resultat;
                        jobTravelHandlerStop.sendMessage(msga);
                    } catch (Exception ex) {
                        // The exception message is searched for known codes in a fixed order and
                        // the first match wins. For example, a message containing both "4006" and
                        // "4003" yields "4006". A null message or no match yields "Error".
                        String msg_error = ex.getMessage();
                        Logger.printException(ex);
                        if (msg_error != null) {
                            if (msg_error.indexOf("4001") != -1) {
                                msg_resultat = "4001";
                            } else if (msg_error.indexOf("4000") != -1) {
                                msg_resultat = "4000";
                            } else if (msg_error.indexOf("4006") != -1) {
                                msg_resultat = "4006";
                            } else if (msg_error.indexOf("4101") != -1) {
                                msg_resultat = "4101";
                            } else if (msg_error.indexOf("4005") != -1) {
                                msg_resultat = "4005";
                            } else if (msg_error.indexOf("4003") != -1) {
                                msg_resultat = "4003";
                            } else {
                                msg_resultat = "Error";
                            }
                        } else {
                            msg_resultat = "Error";
                        }
                        msga.obj = msg_resultat;
                        jobTravelHandlerStop.sendMessage(msga);
                    } finally {
                        // Runs after the message is sent, on success or failure, so the progress
                        // never stays up after the worker ends.
                        if (progressDSynch != null && progressDSynch.isShowing()) {
                            progressDSynch.dismiss();
                        }
                    }
                }
            }).start();
        } else {
            if (progressDSynch != null && progressDSynch.isShowing()) {
                progressDSynch.dismiss();
            }
            // Offline: the toast is skipped when the activity is finishing.
            if (!getActivity().isFinishing()) {
                TalvidorUitls.showToastMessage(getActivity());
            }
        }
    }

    /**
     * Same steps as a plain Arrived tap but behind the progress dialog. The progress stays up
     * until a sync handler or afterStopLogic hides it.
     */
    private void stopDrivingLogicSync() {
        if (progressDSynch == null) {
            progressDSynch = ProgressDialog.show(getActivity(), getString(R.string.textPleaseWaitLable), getString(R.string.msg_synch), true, false);
        } else {
            if (progressDSynch != null && !progressDSynch.isShowing()) {
                progressDSynch.show();
            }
        }
        SharedPref.setIsTravelLastEntry(true, requireActivity());
        stopLocationService();
    }


    /**
     * Show dialog.
     */
    public void specialSynch() {
        // Same question as specialSynchStop, but Yes runs synchStart.
        if (progressDSynch != null && progressDSynch.isShowing()) {
            progressDSynch.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.ask_synch_msg).setCancelable(false)
                .setPositiveButton(R.string.textYesLable,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                synchStart();
                            }
                        })
                .setNegativeButton(R.string.textNoLable,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog avert = builder.create();
        avert.show();
    }

    /**
     * Mirrors synchStop, but the result goes to jobTravelHandler, whose "ok" only hides the
     * progress.
     */
    public void synchStart() {
        if (TalvidorUitls.isNetworkAvailable(requireActivity())) {
            if (progressDSynch == null) {
                progressDSynch = ProgressDialog.show(getActivity(),
                        getString(R.string.textPleaseWaitLable),
                        getString(R.string.msg_synch), true, false);
            } else {
                if (progressDSynch != null && !progressDSynch.isShowing()) {
                    progressDSynch.show();
                }
            }
            Logger.output(TAG, " thread started");
            new Thread(new Runnable() {
                public void run() {
                    Message msga = new Message();
                    String msg_resultat = "";
                    try {
                        dataAccessObject.sync(user.getLogin(), user.getPwd());
                        Logger.output("travel mode dialog", " finished sync");
                        Thread.sleep(1000);
                        msg_resultat = "ok";
                        msga.obj = msg_resultat;
                        jobTravelHandler.sendMessage(msga);
                    } catch (Exception ex) {
                        String msg_error = ex.getMessage();
                        Logger.printException(ex);
                        if (msg_error != null) {
                            if (msg_error.indexOf("4001") != -1) {
                                msg_resultat = "4001";
                            } else if (msg_error.indexOf("4000") != -1) {
                                msg_resultat = "4000";
                            } else if (msg_error.indexOf("4006") != -1) {
                                msg_resultat = "4006";
                            } else if (msg_error.indexOf("4101") != -1) {
                                msg_resultat = "4101";
                            } else if (msg_error.indexOf("4005") != -1) {
                                msg_resultat = "4005";
                            } else if (msg_error.indexOf("4003") != -1) {
                                msg_resultat = "4003";
                            } else {
                                msg_resultat = "Error";
                            }
                        } else {
                            msg_resultat = "Error";
                        }
                        msga.obj = msg_resultat;
                        jobTravelHandler.sendMessage(msga);
                    } finally {
                        if (progressDSynch != null && progressDSynch.isShowing()) {
                            progressDSynch.dismiss();
                        }
                    }
                }
            }).start();
        } else {
            if (progressDSynch != null && progressDSynch.isShowing()) {
                progressDSynch.dismiss();
            }
            if (!getActivity().isFinishing()) {
                TalvidorUitls.showToastMessage(getActivity());
            }

        }
    }

    @SuppressLint("HandlerLeak")
    private Handler jobTravelHandlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is always a String here, because synchStop's worker is the only sender.
            String resultat = (String) msg.obj;
            if (resultat.equals("ok")) {
                if (progressDSynch != null && progressDSynch.isShowing()) {
                    progressDSynch.dismiss();
                }
                afterStopLogic();
            } else if (resultat.equals("4006")) {
                showErrMsgDialog(getString(R.string.msg_synch_error_4));
            } else if (resultat.equals("4101")) {
                showMultipleDeviecDialog();
            } else if (resultat.equals("4005")) {
                showAppUpdatetDialog();
            } else if (resultat.equals("4003")) {
                showErrMsgDialog(getString(R.string.msg_sync_error_4003));
            } else if (resultat.equals("4000") || resultat.equals("4001")) {
                showErrMsgDialog(getString(R.string.msg_error_auth));
            } else if (resultat.equals("Error")) {
                showSyncFailureMsgDialog(getString(R.string.msg_synch_error_new));
            } else {
                showErrMsgDialog(resultat);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler jobTravelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String resultat = (String) msg.obj;
            if (resultat.equals("ok")) {
                afterStartLogic();
            } else if (resultat.equals("4006")) {
                showErrMsgDialog(getString(R.string.msg_synch_error_4));
            } else if (resultat.equals("4101")) {
                showMultipleDeviecDialog();
            } else if (resultat.equals("4005")) {
                showAppUpdatetDialog();
            } else if (resultat.equals("4003")) {
                showErrMsgDialog(getString(R.string.msg_sync_error_4003));
            } else if (resultat.equals("4000") || resultat.equals("4001")) {
                showErrMsgDialog(getString(R.string.msg_error_auth));
            } else if (resultat.equals("Error")) {
                showSyncFailureMsgDialog(getString(R.string.msg_synch_error_new));
            } else {
                showErrMsgDialog(resultat);
            }
        }
    };

    protected void showErrMsgDialog(String msg) {
        ErrorDialog error = new ErrorDialog(getActivity(), msg);
        error.show();
    }

    protected void showAppUpdatetDialog() {
        AppUpdateDialog error = new AppUpdateDialog(getActivity());
        error.show();
    }

    protected void showMultipleDeviecDialog() {
        // OK does nothing beyond closing. The link opens the French info string when the device
        // language is "fr", compared ignoring case, and the English one otherwise.
        MultipleDeviceNotSupported mDeviceDialog = new MultipleDeviceNotSupported(getActivity(), new MultipleDeviceNotSupported.MultipleDeviceInterface() {

            @Override
            public void doOnOkClick() {
            }

            @Override
            public void doOnLinkClick() {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                    openLinkInBrowser(getString(R.string.txtInfoFr));
                } else {
                    openLinkInBrowser(getString(R.string.txtInfoEn));
                }
            }
        });
        mDeviceDialog.show();
    }

    /**
     * Wraps a VIEW intent for the URL in a chooser titled from resources.
     */
    protected void openLinkInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(Intent.createChooser(intent, getString(R.string.titleBrowserSelection)));
    }

    /**
     * Same as the plain OK path, but with the progress dialog shown before the clock check and the
     * driving entry are started. It stays up until afterStartLogic or a sync handler hides it.
     */
    private void startDrivingLogicSync() {
        if (autoStartHandler != null && runnableAutoStart != null) {
            autoStartHandler.removeCallbacks(runnableAutoStart);
        }
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callingPermissionLocation();
        } else {
            if (progressDSynch == null) {
                progressDSynch = ProgressDialog.show(getActivity(), getString(R.string.textPleaseWaitLable), getString(R.string.msg_synch), true, false);
            } else {
                if (progressDSynch != null && !progressDSynch.isShowing()) {
                    progressDSynch.show();
                }
            }
            SharedPref.setIsTravelLastEntry(false, requireActivity());
            CheckInOutClockModeAndStartDriving(dataAccessObject.checkActivityOrDrivingIsPayable(drivingTypeID));
        }

    }

    protected void showSyncFailureMsgDialog(String msg) {
        // Shows the sync failure text. Its OK callback does nothing beyond closing.
        SynchronizationErrorDialog error = new SynchronizationErrorDialog(getActivity(), msg, new SynchronizationErrorDialog.SynchronizationErrorInterface() {

            @Override
            public void doOnOkayClick() {
            }
        });
        error.show();
    }

    private void stopLocationService() {
        // Only the service this instance started through callingService can be stopped here. The
        // check skips the stop while the activity is finishing.
        if (serviceIntent != null && !getActivity().isFinishing()) {
            requireActivity().stopService(serviceIntent);
        }
    }

    /**
     * Exactly one of the two layouts is visible afterwards: true shows the arrived layout and
     * false shows the confirmation layout.
     */
    private void showArrivedLayout(Boolean showArrived) {
        if (showArrived) {
            layDrivingConfirmation.setVisibility(View.GONE);
            layDrivingArrived.setVisibility(View.VISIBLE);
        } else {
            layDrivingConfirmation.setVisibility(View.VISIBLE);
            layDrivingArrived.setVisibility(View.GONE);
        }

    }

    private void startDrivingAndCalcDistance(boolean isTravelStarted) {
        // Starts the distance service when fine or coarse location is granted, otherwise asks for
        // permission.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callingPermissionLocation();
        } else {
            callingService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        switch (requestCode) {
            case DrivingModeDialog.MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                break;
            }
        }
    }

    /**
     * Marks the travel running, clears last-entry and passes isAlreadyStarted as the "started"
     * extra. On API 26 and later, startForegroundService is used, which requires the service to
     * call startForeground shortly after starting.
     */
    private void callingService() {
        SharedPref.setIsTravelRunning(true, requireActivity());
        SharedPref.setIsTravelLastEntry(false, requireActivity());
        serviceIntent = new Intent(getActivity(), CalcDistanceService.class);
        serviceIntent.putExtra("started", isAlreadyStarted);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireActivity().startForegroundService(serviceIntent);
        } else {
            requireActivity().startService(serviceIntent);
        }
    }

    public void callingPermissionLocation() {
        // Explains first when the system suggests a rationale for coarse location. Both paths
        // request fine and coarse together under request code 124.
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true);
            builder.setTitle(getString(com.felipecsl.quickreturn.R.string.app_name));
            builder.setMessage(getString(R.string.str_location_permission));
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            DrivingModeDialog.MY_PERMISSIONS_REQUEST_LOCATION);
                }
            });
            builder.create().show();
        } else {
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    DrivingModeDialog.MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    /**
     * Stores the latest point and the total in km as a small JSON object. For example,
     * {"Location_lat":..,"Location_long":..,"Location_dist":1.25}.
     */
    private void setTravelLocationDataToPref(double latitude, double longitude, double distanceCalc) {
        JsonObject job = new JsonObject();
        job.addProperty("Location_lat", latitude);
        job.addProperty("Location_long", longitude);
        job.addProperty("Location_dist", distanceCalc);
        SharedPref.setTravelLocationData(job.toString(), requireActivity());
    }

    /**
     * Reads back the object written by setTravelLocationDataToPref and logs its three values.
     */
    private void getTravelLocationDataToPref() {
        String locationData = SharedPref.getTravelLocationData(requireActivity());
        // The length check skips the empty string written on reset. A JSON parse error is printed
        // and ignored.
        if (locationData != null && locationData.trim().length() > 1) {
            try {
                JSONObject jobTravel = new JSONObject(locationData);
                double latitude = jobTravel.getDouble("Location_lat");
                double longitude = jobTravel.getDouble("Location_long");
                double distanceCalc = jobTravel.getDouble("Location_dist");
                Logger.log(TAG, "Location distance calc is ===?" + latitude + " ," + longitude + ", " + distanceCalc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forces exactly two fraction digits and a '.' decimal separator whatever the locale. The
     * grouping separator still comes from the default locale's symbols.
     */
    private void intializeDecimalFormat() {
        numberFormat = new DecimalFormat();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setDecimalSeparator('.');
        numberFormat.setDecimalFormatSymbols(symbols);
    }

    /**
     * Sums each neighbouring leg with two helpers, but only the distanceBetweenTwoPointAndroid
     * total, divided by 1000, is returned. For example, legs of 400 and 850 give 1250 / 1000 =
     * 1.25 km. With fewer than two points it returns 0.
     */
    private double calculateTotalDistance() {
        double totalDistance = 0;
        double totalDistanceAndroid = 0;
        if (locationList != null && locationList.size() > 1) {
            for (int i = 0; i < locationList.size() - 1; i++) {
                LocationPoints objStartLoc = locationList.get(i);
                LocationPoints objEndLoc = locationList.get(i + 1);
                totalDistance += LocationUtils.distanceBetweenTwoPoint(objStartLoc.getLatitude(), objStartLoc.getLongitude(), objEndLoc.getLatitude(),
                        objEndLoc.getLongitude());
                totalDistanceAndroid += LocationUtils.distanceBetweenTwoPointAndroid(objStartLoc.getLatitude(), objStartLoc.getLongitude(), objEndLoc.getLatitude(),
                        objEndLoc.getLongitude());
            }
            Logger.log(TAG, "DISTANCE_CALC TOTAL====>" + (totalDistance / 1000));
            // the Android distance, in km, is the one returned
            totalDistance = totalDistanceAndroid / 1000;
            Logger.log(TAG, "DISTANCE_CALC TOTAL NEW====>" + totalDistance);
        }
        // locationList is created in initializeUI, so this size call assumes initializeUI has run.
        Logger.log(TAG, "DISTANCE_CALC ARRAYLIST_SIZE====>" + locationList.size());
        return totalDistance;
    }

    /**
     * Registered without a Handler, so onReceive runs on the main thread and may touch views
     * directly. Each broadcast may add its point and then recomputes the total, saves it and
     * updates the text. A first fix records the start, and last-entry ends the travel.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null)
                return;
            double latitude;
            double longitude;
            // Missing "stop_lat" or "stop_lon" extras read as 0.
            boolean isFirstTime = intent.getBooleanExtra("is_first", false);
            boolean isLastEntry = SharedPref.getIsTravelLastEntry(getActivity());
            latitude = intent.getDoubleExtra("stop_lat", 0);
            longitude = intent.getDoubleExtra("stop_lon", 0);
            LocationPoints current_loc = new LocationPoints(latitude, longitude);
            boolean isNotSameLocation = true;
            // The same-place test runs only with two or more points, so the first two fixes are
            // kept even if identical.
            if (locationList != null && locationList.size() > 1) {
                isNotSameLocation = !LocationUtils.isSameLocation(locationList.get(locationList.size() - 1).getLatitude(), locationList.get(locationList.size() - 1).getLongitude(), current_loc.getLatitude(), current_loc.getLongitude());
            }
            if ((isNotSameLocation)) {
                if (locationList != null) {
                    locationList.add(current_loc);
                    LocationCoordinates locationCoordinates = new LocationCoordinates();
                    locationCoordinates.setLatitude(latitude);
                    locationCoordinates.setLongitude(longitude);
                    // Room inserts run on a separate thread, and the log call lists the whole
                    // table after the insert.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            RoomDBSingleTone
                                    .instance(getActivity()).LocationCoordinatesDao()
                                    .insertAll(locationCoordinates);
                            Log.e("tad", RoomDBSingleTone
                                    .instance(getActivity()).LocationCoordinatesDao()
                                    .getAllLocationCoordinatesModels().toString());

                        }
                    }).start();
                }

            }
            // The total is recomputed and saved even when the point was skipped. Preferences then
            // store the coordinates just received, not the last kept point.
            double distance = calculateTotalDistance();
            setTravelLocationDataToPref(latitude, longitude, distance);
            SharedPref.setDistanceEnabled(true, getActivity());
            // A zero latitude or longitude counts as no fix, so the start point is recorded only
            // from a first fix with both values non-zero.
            if (isFirstTime && latitude != 0 && longitude != 0) {
                new AddStartLatLonAsync().execute(latitude, longitude);
            }
            if (isLastEntry) {
                // Called with latitude, longitude and the km total, in the order EndDrivingAsync
                // reads them. The stored points are deleted afterwards on a separate thread, so
                // the next restore starts with an empty list.
                new EndDrivingAsync(getActivity()).execute(latitude, longitude, distance);
                getTravelLocationDataToPref();
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        RoomDBSingleTone
                                .instance(getActivity()).LocationCoordinatesDao()
                                .deteteAllLocationCoordinatesModels();
                        Log.e("drimodeldia", RoomDBSingleTone
                                .instance(getActivity()).LocationCoordinatesDao()
                                .getAllLocationCoordinatesModels().toString());

                    }
                }).start();
            }

            // Formats the new total with two decimals. If formatting fails, the raw double is
            // shown.
            intializeDecimalFormat();
            String strDistnace;
            try {
                strDistnace = numberFormat.format(distance);
            } catch (Exception e) {
                strDistnace = distance + "";
            }

            txtTripInKm.setText(getActivity().getString(R.string.txt_trip) + ": " + strDistnace + " km");
        }
    };

    @SuppressLint("StaticFieldLeak")
    private class EndDrivingAsync extends AsyncTask<Double, Void, Boolean> {
        private Context mContext;

        public EndDrivingAsync(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showProgressDialog(getActivity(), getActivity().getString(R.string.textWaitLable),
                    getActivity().getString(R.string.chargement), false);
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected Boolean doInBackground(Double... params) {
            // The stop time is taken when the task runs in the background, not when Arrived was
            // tapped.
            cal = Calendar.getInstance();
            final String dateJour = sdf.format(cal.getTime());
            Logger.log(TAG, "Unique id for saving====>" + drivingUniqueID);
            // params are latitude, longitude and distance in km, as passed in onReceive.
            return dataAccessObject.updateStopLatLonAndFinishDriving(drivingUniqueID, dateJour, params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Boolean resultat) {
            super.onPostExecute(resultat);
            DialogUtils.dismissProgressDialog();
            if (resultat) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.unavailability_stopped), Toast.LENGTH_SHORT)
                        .show();
                // Resets the flags so the next dialog opens on the confirmation layout showing
                // 0.00 km.
                SharedPref.setDistanceEnabled(false, getActivity());
                SharedPref.setIsTravelRunning(false, getActivity());
                SharedPref.setRunningTravelName("", getActivity());
                SharedPref.setIsTravelLastEntry(false, getActivity());
                SharedPref.setTravelLocationData("", getActivity());
                // Unregisters the receiver so no later broadcast reaches this dialog.
                stopCalcDistanceService();
                // Syncs only when the check for 4 returns 1 and the network is up. synchStop's
                // "ok" then dismisses. In every other case afterStopLogic runs at once.
                if (dataAccessObject.checkSynchronisation(4) == 1) {
                    if (TalvidorUitls.isNetworkAvailable(getActivity())) {
                        synchStop();
                    } else {
                        afterStopLogic();
                    }
                } else {
                    afterStopLogic();
                }
            } else {
                // On failure the flags and stored points stay, so the travel remains running and
                // the dialog stays open.
                Toast.makeText(getActivity(), getActivity().getString(R.string.msg_error), Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    /**
     * Writes the first usable fix as the start coordinates of the current driving entry. It has no
     * onPostExecute, so the result is only returned.
     */
    private class AddStartLatLonAsync extends AsyncTask<Double, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Double... params) {
            double latitude = params[0];
            double logitude = params[1];
            boolean isCompleted = dataAccessObject.updateStartLatLon(drivingUniqueID, latitude, logitude);
            Log.e("StartLatLonAsync", "StartLatLonAsync: " + latitude + "\n" + logitude);
            return isCompleted;
        }
    }

    /**
     * Only unregisters the broadcast receiver, and only while the fragment is added. The service
     * itself is stopped by stopLocationService. A second unregister, for example in onStop after
     * EndDrivingAsync already did it, throws and is caught here.
     */
    public void stopCalcDistanceService() {
        if (isAdded()) {

            if (broadcastReceiver != null) {
                try {
                    requireActivity().unregisterReceiver(broadcastReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(TAG, "Receiver already unregistered");
                    Logger.printException(e);
                }
            }
        }
    }

    /**
     * Pairs with the registration in onStart.
     */
    @Override
    public void onStop() {
        stopCalcDistanceService();
        super.onStop();
    }

    /**
     * Removes a pending auto-start so it cannot fire after the dialog closes.
     */
    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (autoStartHandler != null && runnableAutoStart != null) {
            autoStartHandler.removeCallbacks(runnableAutoStart);
        }
    }

    /**
     * Only hides the progress dialog. The dialog itself stays open on the arrived layout.
     */
    private void afterStartLogic() {
        if (progressDSynch != null && progressDSynch.isShowing()) {
            progressDSynch.dismiss();
        }
    }

    /**
     * Hides the progress, calls ClockInOutUtil to save the last clocked-in time and start the
     * timeout alarm, posts both events so listeners reload, and dismisses the dialog.
     */
    public void afterStopLogic() {
        if (progressDSynch != null && progressDSynch.isShowing()) {
            progressDSynch.dismiss();
        }
        ClockInOutUtil.saveLastClockedInTime(getActivity());
        ClockInOutUtil.startAlarmForTimeOut(getActivity());

        EventBus.getDefault().post(new UpdateDataBaseEvent());
        EventBus.getDefault().post(new DrivingModeUpdateEvent());
        dismiss();
    }

    private void closeDialogAfterSuccess() {
        dismiss();
    }

    /**
     * If clock-in is unavailable, the driving entry is added directly. If the activity is payable,
     * an open clock-in is ensured first, creating one when none is open. Otherwise any open
     * clock-in is closed first. The driving entry is skipped if creating the clock-in returns null
     * or closing it returns false.
     */
    private void CheckInOutClockModeAndStartDriving(boolean autoStartActivity) {
        boolean isClockInAvailable = dataAccessObject.checkIsClockInAvailable(user.getId());
        if (isClockInAvailable) {
            if (autoStartActivity) {
                boolean isClockedIn = checkClockedIn() != null;
                if (isClockedIn) {
                    new AddDrivingInDBAsync().execute();
                } else {

                    // Places the new clock-in start one second before now, ahead of the driving
                    // start time that AddDrivingInDBAsync takes afterwards.
                    cal = Calendar.getInstance();
                    cal.add(Calendar.SECOND, -1);
                    String asmStart = sdf.format(cal.getTime());
                    // clock the user in first when not clocked in yet.
                    UnavailabilityBeans activity = dataAccessObject.getClockInActivity();
                    // A null id means the clock-in was not stored. The error toast is shown, the
                    // progress hidden, and no driving entry is added.
                    String uniqueId = dataAccessObject.addUnavailabilityAndReturnID(null, activity.getUnavailabilityID(), 0, asmStart, null, "");
                    if (uniqueId != null) {
                        showToastMessage(getActivity().getResources().getString(R.string.txt_clock_in));
                        EventBus.getDefault().post(new DrivingModeUpdateEvent());
                        new AddDrivingInDBAsync().execute();
                    } else {
                        showToastMessage(getActivity().getResources().getString(R.string.msg_error));
                        afterStartLogic();
                    }
                }
            } else {
                boolean isClockedIn = checkClockedIn() != null;
                if (isClockedIn) {
                    // The clock-out end is one second after now. The toast and event follow only
                    // when finishClockedInMode returns true.
                    if (finishClockedInMode()) {
                        new AddDrivingInDBAsync().execute();
                        showToastMessage(getActivity().getResources().getString(R.string.txt_clock_out));
                        EventBus.getDefault().post(new DrivingModeUpdateEvent());
                    } else {
                        afterStartLogic();
                    }
                } else {
                    new AddDrivingInDBAsync().execute();
                }
            }
        } else {
            new AddDrivingInDBAsync().execute();
        }
    }

    /**
     * Returns the first clock-in entry whose end time is null, or null when every entry is closed
     * or none exist.
     */
    public Conge checkClockedIn() {
        Enumeration<Conge> congeEnumeration = dataAccessObject.getClockIn().elements();
        while (congeEnumeration.hasMoreElements()) {
            Conge conge = congeEnumeration.nextElement();
            if (conge.getDtFin() == null) {
                return conge;
            }

        }

        return null;
    }

    /**
     * Sets the end time on every open entry, but the result is that of the last open entry
     * updated. For example, with two open entries where the first update returns true and the
     * second false, it returns false. It returns false when none are open.
     */
    private boolean finishClockedInMode() {
        boolean isClocked = false;
        Enumeration<Conge> congeEnumeration = dataAccessObject.getClockIn().elements();
        cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 1);
        String dtFinal = sdf.format(cal.getTime());
        while (congeEnumeration.hasMoreElements()) {
            Conge conge = congeEnumeration.nextElement();
            if (conge.getDtFin() == null) {
                isClocked = dataAccessObject.updateClockedOutEndTime(conge.getIdConge(), dtFinal);
            }

        }

        return isClocked;
    }

    @SuppressLint("StaticFieldLeak")
    private class AddDrivingInDBAsync extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showProgressDialog(getActivity(), getString(R.string.textWaitLable),
                    getString(R.string.chargement), false);
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected Boolean doInBackground(String... params) {
            cal = Calendar.getInstance();
            String dateJour = sdf.format(cal.getTime());
            drivingUniqueID = dataAccessObject.addDrivingActivityAndReturnID(drivingTypeID, dateJour, null, "");
            return drivingUniqueID != null;
        }

        @Override
        protected void onPostExecute(Boolean resultat) {
            super.onPostExecute(resultat);
            DialogUtils.dismissProgressDialog();
            if (resultat) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.unavailability_added), Toast.LENGTH_SHORT)
                        .show();
                // The job time is set only when the status update to 4 succeeds.
                if (dataAccessObject.updateStatutInterv(4, idInterv)) {
                    dataAccessObject.setTimeClotIntervention(idInterv, idUser
                            + "", "");
                }
                EventBus.getDefault().post(new UpdateDataBaseEvent());
                EventBus.getDefault().post(new DrivingModeUpdateEvent());
                // False tells the service through the "started" extra that this travel is new.
                isAlreadyStarted = false;
                startDrivingAndCalcDistance(false);
                ClockInOutUtil.cancelAlarmForTimeOut(getActivity());
                showArrivedLayout(true);
                SharedPref.setDistanceEnabled(true, getActivity());
                // Syncs only when the check for 1 returns 1 and the network is up. Otherwise the
                // progress is just hidden.
                if (dataAccessObject.checkSynchronisation(1) == 1) {
                    if (TalvidorUitls.isNetworkAvailable(getActivity())) {
                        synchStart();
                    } else {
                        afterStartLogic();

                    }
                } else {
                    afterStartLogic();
                }
            } else {
                // On failure no flags change, and the confirmation layout stays visible.
                Toast.makeText(getActivity(), getActivity().getString(R.string.msg_error), Toast.LENGTH_SHORT)
                        .show();
                afterStartLogic();
            }

        }

    }


}
