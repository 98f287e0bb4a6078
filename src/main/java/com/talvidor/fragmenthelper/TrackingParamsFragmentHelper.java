/*
 * Drives a tracking-settings screen. It fills periodicity, frequency, working days, working hours
 * and an on/off switch from DaoTracking session data, lets the user change days in a checkbox
 * dialog and hours in a two-picker dialog, and writes the values back on save. Days travel as the
 * seven-field tabJours string and hours as 24-hour "HH:mm" strings, while the pickers keep the
 * start before the end. A save writes directly or, when tracking locations are stored, through
 * TrackingTalvidorThread. Starting tracking schedules a periodic job and a daily alarm for
 * TrackingParameterService, and stopping cancels both. inflateLayout must run before doOnResume,
 * because every view lookup goes through its root.
 */
package com.talvidor.fragmenthelper;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.talvidor.TypefaceLibrary.Button;
import com.talvidor.TypefaceLibrary.EditText;
import com.talvidor.TypefaceLibrary.TextView;
import com.talvidor.baseactivity.SyncroTeamBaseActivity;
import com.talvidor.beans.EnableSynchronizationAddJobEvent;
import com.talvidor.beans.GestionAcces;
import com.talvidor.beans.TrackingDataBean;
import com.talvidor.beans.User;
import com.talvidor.dao.Dao;
import com.talvidor.events.TrackingSwitchEventSave;
import com.talvidor.fragment.BaseFragment;
import com.talvidor.fragment.TrackingParamsFragment;
import com.talvidor.talvidor.SyncoteamNavigationActivity;
import com.talvidor.talvidor2.R;
import com.talvidor.tracking.DaoTracking;
import com.talvidor.tracking.TrackingParameterService;
import com.talvidor.utils.CommonUtils;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.DaoTrackingManager;
import com.talvidor.utils.DoubleClickListener;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.Logger;
import com.talvidor.utils.MaterialDesignUtils;
import com.talvidor.utils.SharedPref;
import com.talvidor.utils.TalvidorUitls;
import com.talvidor.utils.TrackingPrefList;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class TrackingParamsFragmentHelper implements HelperInterface {
  private static final String TAG = TrackingParamsFragmentHelper.class.getSimpleName();
  private BaseFragment baseFragment;
  private SyncroTeamBaseActivity syncroTeamBaseActivity;
  /**
   * Session-data store for the keys periode, frequence, jours, heur1, heur2 and tracking. It is
   * read when the view is set up and written on save.
   */
  private DaoTracking dao;
  /**
   * Days button. Its text is the comma-joined three-letter labels of the selected days.
   */
  private Button daysOfOperation;
  /**
   * Hours button. Its text is start-end in the device time format, and initHeur splits it back on
   * '-'.
   */
  private Button hourOfDays;
  private AlertDialog alertDialog;
  /**
   * Picked times parsed with "HH:mm". updateDisplay compares them to keep the start before the
   * end.
   */
  private Date startHour;
  private Date endHour;
  /**
   * Pickers of the current hours dialog. They are null until that dialog has been opened once.
   */
  private TimePicker pickStartTime;
  private TimePicker endTimePicker;
  private Button btnSave;
  /**
   * On/off switch whose tag holds the current state as a Boolean. isTrackingOnOff mirrors it and
   * is what saving reads.
   */
  private RadioButton toggle;
  /**
   * Fixed "HH:mm" format for the stored 24-hour strings. Parsing with it gives that time on 1
   * January 1970 in the default time zone.
   */
  private SimpleDateFormat simpleDateFormat;
  /**
   * 24-hour "HH:mm" strings that are stored as heur1 and heur2. updateDisplay rewrites them while
   * the pickers move.
   */
  private String startTimeSetted = "";
  private String endTImeSetted = "";
  /**
   * The same times in the device display format. They are shown in the dialog labels and converted
   * back by getUpdatedStartEndTimeSetted.
   */
  private String startTimeSettedforTextView;
  private String endTImeSettedforTextView;
  /**
   * Seven dash-separated day fields, Monday to Sunday. A checked day holds its java.util.Calendar
   * day-of-week number (Monday 2 through Saturday 7, Sunday 1) and an unchecked day holds 0; for
   * example Monday, Wednesday and Sunday give "2-0-4-0-0-0-1".
   */
  private StringBuilder tabJours;
  private boolean isTrackingOnOff;
  private long _millis = 0;

  private LinearLayout layoutTrackingDebugMode;

  /**
   * Display format chosen in initiateView: "HH:mm" on 24-hour devices, "hh:mm aa" otherwise.
   */
  private SimpleDateFormat dateFormatTimeOFHours;

  /**
   * Scratch calendar shared by showHeursConfig and updateDisplay. Each use sets its time first.
   */
  private Calendar calendar;
  /**
   * Days dialog view and hours dialog view. Both are inflated again each time their dialog opens,
   * and the listeners find checkboxes, labels and pickers through them.
   */
  private View alertDialogView1;
  private View alertDialogView2;

  private CheckBox mondayCb;
  private CheckBox tuesdayCb;
  private CheckBox wenesdayCb;
  private CheckBox thrusdayCb;
  private CheckBox fridayCb;
  private CheckBox saturdayCb;
  private CheckBox sundayCb;
  private Dao dataAccessobject;
  private User user;
  private GestionAcces gt;
  /**
   * Scratch date whose hour and minute are overwritten before each format into a dialog label. Its
   * date part is the day the helper was built.
   */
  private Date horOfOperationDate;
  /**
   * Maps a KEYS.TrackingSettings day key to the first three characters of that day's checkbox
   * text. It mirrors the checked boxes and drives the empty check and the label in saveJours.
   */
  private HashMap<String, String> daysArrayList;
  private View view;
  private JobManager mJobManager;
  private ProgressDialog progressDSynch;
  private ActionBar actionBar;
  private PendingIntent pITrackParams;

  /**
   * Only fetches the DAO singletons and builds the fixed format and scratch objects. No view
   * exists yet, so all view work waits for inflateLayout and doOnResume.
   */
  public TrackingParamsFragmentHelper(SyncroTeamBaseActivity syncroTeamBaseActivity, BaseFragment baseFragment) {
    this.syncroTeamBaseActivity = syncroTeamBaseActivity;
    this.baseFragment = baseFragment;
    horOfOperationDate = new Date();
    dao = DaoTrackingManager.getInstance();
    simpleDateFormat = new SimpleDateFormat("HH:mm");
    calendar = Calendar.getInstance();
    dataAccessobject = DaoManager.getInstance();
    gt = dataAccessobject.getAcces();
    tabJours = new StringBuilder();
  }

  @Override public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
    // Kept in the view field, which every later findViewById goes through.
    view = inflater.inflate(R.layout.layout_tracking, container, false);
    return view;
  }

  public void doOnResume() {
    // The whole screen is rebuilt from stored data on each resume, so unsaved edits in the fields
    // and unsaved day choices are replaced by the stored values.
    initiateView(view);
    final String TIME_MODE = Settings.System.TIME_12_24;
    String setting = Settings.System.getString(syncroTeamBaseActivity.getContentResolver(), TIME_MODE);
    // Stops here when the system 12/24-hour setting is unset or equals the value SharedPref holds.
    // Only a changed setting reaches the picker and SharedPref updates below.
    if (TextUtils.isEmpty(setting) || setting.equals(SharedPref.getTimeFormat(syncroTeamBaseActivity))) return;
    // Pickers exist only after an hours dialog has been opened, hence the null checks.
    if (pickStartTime != null) pickStartTime.setIs24HourView(DateFormat.is24HourFormat(syncroTeamBaseActivity));
    if (endTimePicker != null) endTimePicker.setIs24HourView(DateFormat.is24HourFormat(syncroTeamBaseActivity));
    SharedPref.setDateFormat(syncroTeamBaseActivity);
    SharedPref.setTimeFormat(syncroTeamBaseActivity);
  }

  @Override public void doOnSyncronize() {

  }

  @Override public void onReturnToActivity(int callingActivity) {

  }

  /**
   * Reads stored values into the fields, picks the display format, and sets the enabled state from
   * Play services and location-provider availability. daysArrayList is reset to empty here, so it
   * is refilled only when the days dialog opens.
   */
  @Override public void initiateView(View view) {
    ((EditText) view.findViewById(R.id.preodicityDataTv)).setText(dao.getSessiondata("periode"));
    ((EditText) view.findViewById(R.id.frequencyDataTv)).setText(dao.getSessiondata("frequence"));
    toggle = (RadioButton) view.findViewById(R.id.onOffTrackingSettingsTb);
    if (DateFormat.is24HourFormat(syncroTeamBaseActivity)) {
      dateFormatTimeOFHours = new SimpleDateFormat("HH:mm");
    } else {
      dateFormatTimeOFHours = new SimpleDateFormat("hh:mm aa");
    }
    daysArrayList = new HashMap<String, String>();
    // Preloading the stored hours means a save made without opening the hours dialog writes them
    // back unchanged.
    startTimeSetted = dao.getSessiondata("heur1");
    endTImeSetted = dao.getSessiondata("heur2");
    toggle.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The tag is the current state, and toggleOnOff flips it. Boolean.TRUE.equals reads a
        // missing tag as off, so when the branches below never set the tag, the first click
        // switches tracking on.
        toggleOnOff(Boolean.TRUE.equals(v.getTag()));
      }
    });
    layoutTrackingDebugMode = (LinearLayout) view.findViewById(R.id.lay_debug_mode);
    // Double-tapping the debug-mode row toggles the tracking log (see savePreferences).
    layoutTrackingDebugMode.setOnClickListener(doublClickListener);
    btnSave = (Button) view.findViewById(R.id.idBtnSave);
    hourOfDays = (Button) view.findViewById(R.id.hoursofOperationDataTv);
    daysOfOperation = (Button) view.findViewById(R.id.dayaOfOperationDataSp);
    btnSave.setOnClickListener(onClickListener);
    hourOfDays.setOnClickListener(onClickListener);
    daysOfOperation.setOnClickListener(onClickListener);
    LocationManager locationManager = (LocationManager) syncroTeamBaseActivity.getSystemService(Context.LOCATION_SERVICE);
    // Controls are enabled only when Play services are available and at least one of the GPS or
    // network providers is on. Every other case disables them and opens the location-settings
    // dialog.
    if (servicesConnected()) {
      if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        deactivateLay();
      } else {
        // Any stored value other than "off", "on" included, shows the switch as on.
        if (dao.getSessiondata("tracking").equals("off")) {
          toggle.setTag(false);
          isTrackingOnOff = false;
          toggle.setBackgroundResource(R.drawable.traking_off_btn_tracking_detail);
        } else {
          toggle.setTag(true);
          isTrackingOnOff = true;
          toggle.setBackgroundResource(R.drawable.traking_on_btn_tracking_detail);
        }
        activateLay();
      }
    } else {
      deactivateLay();
    }
    showDayAndHourssOnButton();
    // Posted on every call, so also on every resume.
    EventBus.getDefault().post(new EnableSynchronizationAddJobEvent());
  }

  /**
   * One listener serves the save and dialog buttons, the two arrow images of the hours dialog and
   * the seven day checkboxes, told apart by view id.
   */
  View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.dayaOfOperationDataSp:
          configJour();
          break;
        case R.id.hoursofOperationDataTv:
          configHeur();
          break;
        case R.id.idBtnSave:
          Logger.log(TAG, "tracking check----->clicked button save");
          saveParam();
          break;
        case R.id.arrowBtnUpDownEndTime:
          // The arrow's tag holds whether its picker is expanded. initHeur sets it to false before
          // attaching this listener, so the boolean cast finds a value. Expanding also attaches
          // the time-change listener through showTime2.
          if ((boolean) v.getTag()) {
            alertDialogView2.findViewById(R.id.timePickerEndTime).setVisibility(View.GONE);
            v.setTag(false);
            ((ImageView) v).setImageResource(R.drawable.arrow_down);
          } else {
            alertDialogView2.findViewById(R.id.timePickerEndTime).setVisibility(View.VISIBLE);
            v.setTag(true);
            ((ImageView) v).setImageResource(R.drawable.arrow_up);
            showTime2(v);
          }
          break;
        case R.id.arrowBtnUpDownStartTime:
          // Same expand and collapse handling for the start picker, using showTime1.
          if ((boolean) v.getTag()) {
            alertDialogView2.findViewById(R.id.timePickerStartTime).setVisibility(View.GONE);
            v.setTag(false);
            ((ImageView) v).setImageResource(R.drawable.arrow_down);
          } else {
            alertDialogView2.findViewById(R.id.timePickerStartTime).setVisibility(View.VISIBLE);
            v.setTag(true);
            ((ImageView) v).setImageResource(R.drawable.arrow_up);
            showTime1(v);
          }
          break;

        case R.id.j1:
          // Checking a day stores its three-letter label and unchecking removes the key; for
          // example a box whose text is "Monday" stores "Mon". The checkbox text needs at least
          // three characters for substring.
          CheckBox cbMon = (CheckBox) v;
          if (cbMon.isChecked()) {
            String valueCbMon = cbMon.getText().toString().substring(0, 3);
            daysArrayList.put(KEYS.TrackingSettings.MON, valueCbMon);
          } else {
            daysArrayList.remove(KEYS.TrackingSettings.MON);
          }
          break;

        case R.id.j2:
          CheckBox cbTue = (CheckBox) v;
          if (cbTue.isChecked()) {
            String valueCbTue = cbTue.getText().toString().substring(0, 3);
            daysArrayList.put(KEYS.TrackingSettings.TUE, valueCbTue);
          } else {
            daysArrayList.remove(KEYS.TrackingSettings.TUE);
          }
          break;

        case R.id.j3:
          CheckBox cbWed = (CheckBox) v;
          if (cbWed.isChecked()) {
            String valueCbWed = cbWed.getText().toString().substring(0, 3);
            daysArrayList.put(KEYS.TrackingSettings.WED, valueCbWed);
          } else {
            daysArrayList.remove(KEYS.TrackingSettings.WED);
          }
          break;

        case R.id.j4:
          CheckBox cbThu = (CheckBox) v;
          if (cbThu.isChecked()) {
            String valueCbThu = cbThu.getText().toString().substring(0, 3);
            daysArrayList.put(KEYS.TrackingSettings.THRU, valueCbThu);
          } else {
            daysArrayList.remove(KEYS.TrackingSettings.THRU);
          }
          break;

        case R.id.j5:
          CheckBox cbFri = (CheckBox) v;
          if (cbFri.isChecked()) {
            String valueCbFri = cbFri.getText().toString().substring(0, 3);
            daysArrayList.put(KEYS.TrackingSettings.FRI, valueCbFri);
          } else {
            daysArrayList.remove(KEYS.TrackingSettings.FRI);
          }
          break;

        case R.id.j6:
          CheckBox cbSat = (CheckBox) v;
          if (cbSat.isChecked()) {
            String valueCbSat = cbSat.getText().toString().substring(0, 3);
            daysArrayList.put(KEYS.TrackingSettings.SAT, valueCbSat);
          } else {
            daysArrayList.remove(KEYS.TrackingSettings.SAT);
          }
          break;

        case R.id.j7:
          CheckBox cbSun = (CheckBox) v;
          if (cbSun.isChecked()) {
            String valueCbSun = cbSun.getText().toString().substring(0, 3);
            daysArrayList.put(KEYS.TrackingSettings.SUN, valueCbSun);
          } else {
            daysArrayList.remove(KEYS.TrackingSettings.SUN);
          }
          break;
      }
    }
  };
  /**
   * Single taps are ignored. A double tap toggles collection of the tracking log.
   */
  DoubleClickListener doublClickListener = new DoubleClickListener() {
    @Override public void onSingleClick(View v) {

    }

    @Override public void onDoubleClick(View v) {
      savePreferences();
    }
  };

  /**
   * Takes the current state and flips it: true turns the switch off and false turns it on. The new
   * state lives in the tag, the background and isTrackingOnOff, and nothing is stored until save.
   */
  public void toggleOnOff(boolean toggleValue) {
    if (toggleValue) {
      toggle.setTag(false);
      isTrackingOnOff = false;
      toggle.setBackgroundResource(R.drawable.traking_off_btn_tracking_detail);
    } else {
      toggle.setTag(true);
      isTrackingOnOff = true;
      toggle.setBackgroundResource(R.drawable.traking_on_btn_tracking_detail);
    }
  }

  private boolean servicesConnected() {
    // Any result other than SUCCESS shows the Play services error dialog for that code and reports
    // false, which leads initiateView to disable the controls.
    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(syncroTeamBaseActivity);
    if (resultCode == ConnectionResult.SUCCESS) {
      return true;
    } else {
      GooglePlayServicesUtil.getErrorDialog(resultCode, syncroTeamBaseActivity, 0).show();
      return false;
    }
  }

  /*********************************************************************************************************************
   *********** Methode qui permet d'activer les layouts ******************
   **********************************************************************************************************************/
  public void activateLay() {
    ((EditText) view.findViewById(R.id.preodicityDataTv)).setEnabled(true);
    ((EditText) view.findViewById(R.id.frequencyDataTv)).setEnabled(true);
    ((Button) view.findViewById(R.id.dayaOfOperationDataSp)).setEnabled(true);
    ((Button) view.findViewById(R.id.hoursofOperationDataTv)).setEnabled(true);
    ((Button) view.findViewById(R.id.idBtnSave)).setEnabled(true);
  }

  /**********************************************************************************************************************
   *********** Methode qui permet de desactiver les layouts ******************
   *********************************************************************************************************************/
  public void deactivateLay() {
    ((EditText) view.findViewById(R.id.preodicityDataTv)).setEnabled(false);
    ((EditText) view.findViewById(R.id.frequencyDataTv)).setEnabled(false);
    ((Button) view.findViewById(R.id.dayaOfOperationDataSp)).setEnabled(false);
    ((Button) view.findViewById(R.id.hoursofOperationDataTv)).setEnabled(false);
    ((Button) view.findViewById(R.id.idBtnSave)).setEnabled(false);

    // Disabling always opens the location-settings dialog as well. This includes the case where
    // Play services were missing, so the Play services error dialog and this one can both appear.
    showLocationSettingDialog();
  }

  /*********************************************************************************************************************
   *********** Showing Location Settings For Enabling Location Service **************************************
   **********************************************************************************************************************/
  protected void showLocationSettingDialog() {
    // The positive button opens the system location settings, but the controls stay disabled until
    // initiateView runs again, for example on the next resume. The negative button only closes the
    // dialog.
    AlertDialog.Builder locationServiceAlertDialog = new AlertDialog.Builder(syncroTeamBaseActivity);
    locationServiceAlertDialog.setTitle(syncroTeamBaseActivity.getString(R.string.textEnableLocationServiceTracking));
    locationServiceAlertDialog.setMessage(syncroTeamBaseActivity.getString(R.string.textEnableLocationServiceText));
    locationServiceAlertDialog.setPositiveButton(syncroTeamBaseActivity.getString(R.string.textOkLable).toUpperCase(), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        syncroTeamBaseActivity.startActivity(intent);
        dialog.dismiss();
      }
    });
    locationServiceAlertDialog.setNegativeButton(syncroTeamBaseActivity.getString(R.string.textDontAllowTracking), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    locationServiceAlertDialog.show();
  }

  /*********************************************************************************************************************
   *********** Methode qui permet d'afficher les jours et heurs de travil sur le button************
   **********************************************************************************************************************/
  private void showDayAndHourssOnButton() {
    // Fills both buttons from stored session data only, not from unsaved edits. A stored days
    // string without '-' leaves parametres empty, and the days button keeps its current text.
    tabJours = new StringBuilder();
    String parametres[] = new String[0];
    tabJours.append(dao.getSessiondata("jours"));
    if (tabJours != null && (tabJours.toString().trim().length() > 0) && (tabJours.toString().contains("-"))) {
      parametres = tabJours.toString().split("-");
    }

    HashMap<String, String> daysArrayInSortOrder = new HashMap<String, String>();
    // Fewer than seven fields also skips the day labels. Each field is checked against its own day
    // number, so "2-0-4-0-0-0-1" shows Monday, Wednesday and Sunday.
    if ((parametres != null) && (parametres.length >= 7)) {
      if (parametres[0].equals("2")) {
        String valueMon = syncroTeamBaseActivity.getString(R.string.lundi).substring(0, 3);
        daysArrayInSortOrder.put(KEYS.TrackingSettings.MON, valueMon);
      }

      if (parametres[1].equals("3")) {
        String valueTue = syncroTeamBaseActivity.getString(R.string.mardi).substring(0, 3);
        daysArrayInSortOrder.put(KEYS.TrackingSettings.TUE, valueTue);
      }

      if (parametres[2].equals("4")) {
        String valueWed = syncroTeamBaseActivity.getString(R.string.mercredi).substring(0, 3);
        daysArrayInSortOrder.put(KEYS.TrackingSettings.WED, valueWed);
      }

      if (parametres[3].equals("5")) {
        String valueThu = syncroTeamBaseActivity.getString(R.string.jeudi).substring(0, 3);
        daysArrayInSortOrder.put(KEYS.TrackingSettings.THRU, valueThu);
      }

      if (parametres[4].equals("6")) {
        String valueFri = syncroTeamBaseActivity.getString(R.string.vendredi).substring(0, 3);
        daysArrayInSortOrder.put(KEYS.TrackingSettings.FRI, valueFri);
      }

      if (parametres[5].equals("7")) {
        String valueSat = syncroTeamBaseActivity.getString(R.string.samedi).substring(0, 3);
        daysArrayInSortOrder.put(KEYS.TrackingSettings.SAT, valueSat);
      }

      if (parametres[6].equals("1")) {
        String valueSun = syncroTeamBaseActivity.getString(R.string.dimanche).substring(0, 3);
        daysArrayInSortOrder.put(KEYS.TrackingSettings.SUN, valueSun);
      }
    }

    StringBuilder daysToDispay = new StringBuilder();

    // Display order follows the sorted KEYS.TrackingSettings key strings.
    ArrayList<String> daysname = new ArrayList<String>(daysArrayInSortOrder.keySet());
    Collections.sort(daysname);
    // go through the keys in sorted order
    for (String key : daysname) {
      String nameOfDay = daysArrayInSortOrder.get(key);
      daysToDispay.append(nameOfDay + ",");
    }
    if (daysToDispay.length() != 0) {
      // Drops the trailing comma, so "Mon,Wed," becomes "Mon,Wed". With no day selected the button
      // text is left as it was.
      daysOfOperation.setText(daysToDispay.toString().substring(0, daysToDispay.length() - 1));
    }

    // Runs when either hour is stored, yet parses both, so both must hold "HH:mm" text once either
    // does. The hours are put on today's date; for example "08:30" and "17:00" show as
    // "08:30-17:00" in 24-hour mode, or "08:30 AM-05:00 PM" in 12-hour mode with English markers.
    if ((!TextUtils.isEmpty(dao.getSessiondata("heur1"))) || (!TextUtils.isEmpty(dao.getSessiondata("heur2")))) {
      Date d = new Date();
      String timeStart = dao.getSessiondata("heur1");
      String[] timeParseStart = timeStart.split(":");
      String timeEnd = dao.getSessiondata("heur2");
      String[] timeParseEnd = timeEnd.split(":");

      d.setHours(Integer.parseInt(timeParseStart[0]));
      d.setMinutes(Integer.parseInt(timeParseStart[1]));

      Date d1 = new Date();
      d1.setHours(Integer.parseInt(timeParseEnd[0]));
      d1.setMinutes(Integer.parseInt(timeParseEnd[1]));

      hourOfDays.setText(dateFormatTimeOFHours.format(d) + "-" + dateFormatTimeOFHours.format(d1));
    }
  }

  /**
   * Switching on needs fine or coarse location permission. Without either, the fragment is asked
   * to request it and nothing is saved in this call. Switching off saves without a permission
   * check. baseFragment must be a TrackingParamsFragment on the request path.
   */
  public void saveParam() {
    if (isTrackingOnOff) {
      if ((ActivityCompat.checkSelfPermission(syncroTeamBaseActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
         || (ActivityCompat.checkSelfPermission(syncroTeamBaseActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
        validatingFunc();
      } else {
        ((TrackingParamsFragment) baseFragment).callingPermissionLocation();
      }
    } else {
      validatingFunc();
    }
  }

  /**
   * Saves only when validateData passes. The previous-value flag in SharedPref is written first,
   * then the values, then a TrackingSwitchEventSave carrying the new state.
   */
  public void validatingFunc() {
    if (validateData()) {
      Logger.log(TAG, "Tracking check is tracking on/off---->" + isTrackingOnOff);
      if (isTrackingOnOff) {
        SharedPref.setPreviousValueOfTracking(syncroTeamBaseActivity, true);
      } else {
        SharedPref.setPreviousValueOfTracking(syncroTeamBaseActivity, false);
      }
      User user = dataAccessobject.getUser();
      // When tracking locations are stored for the user, saving goes through
      // TrackingTalvidorThread, which syncs first. Otherwise the values are written, and
      // tracking is started or stopped, right here on the UI thread.
      if (dao.getTrackingLocationCount(user.getId()) != 0) {
        EditText periodDataView = (EditText) view.findViewById(R.id.preodicityDataTv);
        EditText freequencyDataView = (EditText) view.findViewById(R.id.frequencyDataTv);
        // The bean carries the current field text, tabJours and the 24-hour hour strings, so the
        // thread writes what was on screen when Save was pressed.
        TrackingDataBean trackingDataBean = new TrackingDataBean(periodDataView.getText().toString(), freequencyDataView.getText().toString(), tabJours, startTimeSetted, endTImeSetted, isTrackingOnOff);
        Thread trackingTalvidorThread = new TrackingTalvidorThread(syncroTeamBaseActivity.getApplicationContext(), trackingDataBean);
        trackingTalvidorThread.start();
      } else {
        EditText periodDataView = (EditText) view.findViewById(R.id.preodicityDataTv);
        dao.setSessiondata("periode", periodDataView.getText().toString());
        EditText freequencyDataView = (EditText) view.findViewById(R.id.frequencyDataTv);
        dao.setSessiondata("frequence", freequencyDataView.getText().toString());
        // tabJours is stored as its string, for example "2-0-4-0-0-0-1", and the hours are stored
        // in "HH:mm" form.
        dao.setSessiondata("jours", tabJours.toString());
        dao.setSessiondata("heur2", endTImeSetted);
        dao.setSessiondata("heur1", startTimeSetted);
        if (isTrackingOnOff) {
          // startTracking reads heur1 back from the store, so the values must be written before it
          // runs.
          startTracking();

          ((SyncoteamNavigationActivity) syncroTeamBaseActivity).callingTrackingParamsFunc();
        } else {
          stopTracking();
        }
      }
      // Posted right after the branch above. In the thread branch, the values may not be written
      // yet when receivers get this event.
      EventBus.getDefault().post(new TrackingSwitchEventSave(isTrackingOnOff));
    }
    CommonUtils.hideKeyboard(syncroTeamBaseActivity);
    MaterialDesignUtils.getInstance(syncroTeamBaseActivity).showSnackBar(view, syncroTeamBaseActivity.getString(R.string.txt_data_saved));
  }

  /**
   * Periodicity and frequency must each be non-empty and not the exact text "0"; for example "00"
   * passes. The first failure shows its toast and returns false, so only one message appears.
   */
  public boolean validateData() {
    if (TextUtils.isEmpty(((EditText) view.findViewById(R.id.preodicityDataTv)).getText().toString()) || (((EditText) view.findViewById(R.id.preodicityDataTv)).getText().toString().equals("0"))) {
      Toast.makeText(syncroTeamBaseActivity, syncroTeamBaseActivity.getString(R.string.textPleaseEnterPreodicity), Toast.LENGTH_LONG).show();
      return false;
    } else if (TextUtils.isEmpty(((EditText) view.findViewById(R.id.frequencyDataTv)).getText().toString()) || ((EditText) view.findViewById(R.id.frequencyDataTv)).getText().toString().equals("0")) {
      Toast.makeText(syncroTeamBaseActivity, syncroTeamBaseActivity.getString(R.string.textPleaseEnterFrequency), Toast.LENGTH_LONG).show();
      return false;
    } else {
      return true;
    }
  }

  /*********************************************************************************************************************
   ************************************************* JobManager Tracking **************************************
   **********************************************************************************************************************/
  private void scheduleJobEvernote() {
    // Cancelling by tag first leaves at most one periodic job for the tag after repeated saves. A
    // job is scheduled only when the stored tracking value is "on", so startTracking must store
    // "on" before calling this.
    mJobManager = JobManager.instance();
    mJobManager.cancelAllForTag("track_sync_tag");
    if (dao.getSessiondata("tracking").equals("on")) {
      int periodMMillis = 15;
      int flexMinutes = 5;

      // Runs every 15 minutes (900000 ms) with a 5-minute (300000 ms) flex window.
      new JobRequest.Builder("track_sync_tag").setPeriodic(TimeUnit.MINUTES.toMillis(periodMMillis), TimeUnit.MINUTES.toMillis(flexMinutes)).build().schedule();
    } else {
      cancelAllJobsEvernote();
    }
  }

  private void cancelAllJobsEvernote() {
    // Also cancels a job that an earlier instance scheduled.
    JobManager.instance().cancelAllForTag("track_sync_tag");
  }

  /**
   * Called on save when tracking is switched on
   */
  public void startTracking() {
    // Stores "on" before scheduling the job, because scheduleJobEvernote reads this value.
    dao.setSessiondata("tracking", "on");
    scheduleJobEvernote();
    Calendar newCal = Calendar.getInstance();
    // setting the calendar start time
    String startTime = dao.getSessiondata("heur1");
    // heur1 must be zero-padded "HH:mm": characters 0-1 are the hour and 3-4 the minutes, so
    // "08:30" gives 8 and 30. With no stored start, the calendar keeps the current time.
    if (startTime.trim().length() != 0) {
      String strHour = startTime.substring(0, 2);
      String strMinute = startTime.substring(3, 5);
      int hours = Integer.valueOf(strHour).intValue();
      int minutes = Integer.valueOf(strMinute).intValue();
      newCal.set(Calendar.HOUR_OF_DAY, hours);
      newCal.set(Calendar.MINUTE, minutes);
      newCal.set(Calendar.SECOND, 0);
    }
    // Returns the same PendingIntent identity each time, so scheduling again replaces the previous
    // alarm instead of adding a second one.
    pITrackParams = initializePendingIntent();
    triggeringTrackingAtSpecificTime(newCal, pITrackParams);
  }

  /**
   * Repeats once a day from the given time and wakes the device. The calendar keeps today's date,
   * so a start time that has already passed today makes AlarmManager fire right away and then
   * daily.
   */
  private void triggeringTrackingAtSpecificTime(Calendar calendar, PendingIntent pITrackParams) {
    AlarmManager alarmManager =
        (AlarmManager) syncroTeamBaseActivity.getSystemService(syncroTeamBaseActivity.ALARM_SERVICE);

    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
        AlarmManager.INTERVAL_DAY, pITrackParams);
  }

  /**
   * Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent for this service on
   * every call and refreshes its extras. The extra marks service starts that come from the alarm.
   */
  private PendingIntent initializePendingIntent() {
    Intent intent = new Intent(syncroTeamBaseActivity, TrackingParameterService.class);
    intent.putExtra("from_pending_intent", true);
    PendingIntent pITrackParams =
        PendingIntent.getService(syncroTeamBaseActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    return pITrackParams;
  }

  private void cancelTrackingAlarm() {
    // Stops a running service as well as cancelling the future alarm.
    syncroTeamBaseActivity.stopService(new Intent(syncroTeamBaseActivity, TrackingParameterService.class));
    AlarmManager alarmManager =
        (AlarmManager) syncroTeamBaseActivity.getSystemService(syncroTeamBaseActivity.ALARM_SERVICE);
    // initializePendingIntent gives the PendingIntent that startTracking scheduled, on this
    // instance or an earlier one, so the alarm is cancelled either way.
    alarmManager.cancel(initializePendingIntent());
  }

  // off tracking
  public void stopTracking() {
    // Stores "off", cancels the periodic job and the daily alarm, then tells the activity, which
    // must be a SyncoteamNavigationActivity.
    dao.setSessiondata("tracking", "off");
    cancelAllJobsEvernote();// Job Manager Trackking off
    cancelTrackingAlarm();
    ((SyncoteamNavigationActivity) syncroTeamBaseActivity).removeTrackingParamsFunc();
  }

  public void configJour() {
    showJoursConfig();
  }

  public void configHeur() {
    showHeursConfig();
  }

  /**
   * Inflates a fresh dialog view on each open, and initJour checks its boxes from the stored days
   * string, not from tabJours. Any exception from initJour is printed and the dialog is not shown.
   */
  public void showJoursConfig() {
    LayoutInflater inflater = LayoutInflater.from(syncroTeamBaseActivity);
    alertDialogView1 = inflater.inflate(R.layout.config_jours_tracking, null);
    try {
      initJour();
      AlertDialog.Builder builder = new AlertDialog.Builder(syncroTeamBaseActivity);
      builder.setView(alertDialogView1);
      builder.setTitle(syncroTeamBaseActivity.getString(R.string.textDaysOfOperationLableTv));
      builder.setIcon(android.R.drawable.ic_dialog_info);
      builder.setPositiveButton(syncroTeamBaseActivity.getString(R.string.ok).toUpperCase(), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // OK applies the selection through saveJours. Cancel only closes the dialog, leaving
          // tabJours and the button text as they were.
          saveJours();
        }
      });
      builder.setNeutralButton(syncroTeamBaseActivity.getString(R.string.textCancelLable), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

        }
      });
      builder.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * initHeur must run first: it sets the labels, the hour strings, startHour and endHour, and the
   * pickers below are positioned from those.
   */
  public void showHeursConfig() {
    LayoutInflater inflater = LayoutInflater.from(syncroTeamBaseActivity);
    alertDialogView2 = inflater.inflate(R.layout.config_heurs_tracking, null);
    initHeur();
    boolean is24 = DateFormat.is24HourFormat(syncroTeamBaseActivity);
    pickStartTime = (TimePicker) alertDialogView2.findViewById(R.id.StartTime);
    pickStartTime.setIs24HourView(is24);
    // No time-change listener is attached yet, so positioning the pickers here does not run
    // updateDisplay. A listener is attached only when an arrow expands a picker.
    calendar.setTime(startHour);
    pickStartTime.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
    pickStartTime.setCurrentMinute(calendar.get(Calendar.MINUTE));
    endTimePicker = (TimePicker) alertDialogView2.findViewById(R.id.endTiem);
    endTimePicker.setIs24HourView(is24);
    calendar.setTime(endHour);
    endTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
    endTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    AlertDialog.Builder builder = new AlertDialog.Builder(syncroTeamBaseActivity);
    builder.setView(alertDialogView2);
    builder.setTitle(syncroTeamBaseActivity.getString(R.string.textHoursOfOperationLableTv));
    builder.setIcon(android.R.drawable.ic_dialog_info);
    alertDialog = builder.create();

    builder.setPositiveButton(syncroTeamBaseActivity.getString(R.string.ok).toUpperCase(), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        TextView startDateTV = (TextView) alertDialogView2.findViewById(R.id.heurDebut);
        TextView endDateTV = (TextView) alertDialogView2.findViewById(R.id.heurFin);

        // Both labels need text. initHeur leaves them empty when the hours button has no '-' in
        // it, so in that case both pickers must be moved first.
        if (TextUtils.isEmpty(startDateTV.getText()) || TextUtils.isEmpty(endDateTV.getText())) {
          Toast.makeText(syncroTeamBaseActivity, syncroTeamBaseActivity.getString(R.string.dialogInfoPleaseSelectBothDates), Toast.LENGTH_LONG).show();
        } else {
          // Turns the display labels back into the 24-hour strings, then shows them on the hours
          // button. Nothing is stored until Save.
          getUpdatedStartEndTimeSetted(startTimeSettedforTextView, endTImeSettedforTextView);
          hourOfDays.setText(startTimeSettedforTextView + "-" + endTImeSettedforTextView);
          Logger.log("parameter tracking >>>", endTImeSetted + " " + startTimeSetted);
        }

        try {
          throw new RuntimeException("Custom made exception to find the problem with date picker in Tracking page");
        } catch (Exception e) {

        }
      }
    });
    builder.setNeutralButton(syncroTeamBaseActivity.getString(R.string.textCancelLable), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {

      }
    });
    builder.show();
    alertDialog.dismiss();
  }

  /**
   * Parses both labels with "hh:mm aa" and rewrites them as "HH:mm", so "05:00 PM" becomes
   * "17:00". Both parses run before either assignment. If one fails, for example on a 24-hour
   * label "17:00" with no marker, the exception is logged and both strings keep the values
   * updateDisplay wrote.
   */
  private void getUpdatedStartEndTimeSetted(String startTime, String endTime) {
    SimpleDateFormat lStartdt = new SimpleDateFormat("hh:mm aa");
    SimpleDateFormat lEndFormat = new SimpleDateFormat("HH:mm");

    try {
      Date start_date = lStartdt.parse(startTime);
      Date end_date = lStartdt.parse(endTime);
      endTImeSetted = lEndFormat.format(end_date);
      startTimeSetted = lEndFormat.format(start_date);
    } catch (Exception e) {
      Logger.printException(e);
    }
  }

  public void showTime1(View view) {
    showTimePicker(1);
  }

  public void showTime2(View view) {
    showTimePicker(2);
  }

  private TimePicker.OnTimeChangedListener mStartTimeChangedListener = new TimePicker.OnTimeChangedListener() {
    @Override public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
      updateDisplay(view, hourOfDay, minute);
    }
  };

  /**
   * Code 1 means the start picker and any other code the end picker. Both share one listener, and
   * updateDisplay tells them apart by id.
   */
  public void showTimePicker(int code) {
    if (code == 1) {
      pickStartTime.setOnTimeChangedListener(mStartTimeChangedListener);
    } else {
      endTimePicker.setOnTimeChangedListener(mStartTimeChangedListener);
    }
  }

  /**
   * Keeps the start before the end. A valid pick is taken as is; otherwise the moved picker is set
   * 15 minutes beyond the other one. Each call updates the 24-hour string, the parsed Date, the
   * dialog label and the picker.
   */
  private void updateDisplay(TimePicker timePicker, int hourOfDay, int minute) {
    // detach the listener so the picker updates below don't retrigger it
    timePicker.setOnTimeChangedListener(mNullTimeChangedListener);
    int pickerId = timePicker.getId();
    // The start picker is matched by id, and any other picker is treated as the end picker.
    if (pickerId == R.id.StartTime) {
      // convert into 24hour set format
      String _hour = String.valueOf(hourOfDay);
      String _minute = String.valueOf(minute);
      // Zero-padding gives the fixed "HH:mm" shape; for example 9 and 5 become "09:05".
      if (hourOfDay < 10) {
        _hour = "0" + hourOfDay;
      }
      if (minute < 10) {
        _minute = "0" + minute;
      }
      startTimeSetted = _hour + ":" + _minute;
      startTimeSettedforTextView = "";
      try {
        // Parsed dates fall on 1 January 1970, so the checks below compare times of day when both
        // sides come from this format. When no hour was stored, parseStoredHour returned the
        // current date, and a 1970 start is then always before it.
        startHour = simpleDateFormat.parse(startTimeSetted);
      } catch (ParseException e) {
        Logger.printException(e);
      }
      // Start time is ok - before the end time
      if (startHour.before(endHour)) {
        horOfOperationDate.setHours(hourOfDay);
        horOfOperationDate.setMinutes(minute);
        startTimeSettedforTextView = "";
        try {
          // Display text uses the device format; for example 17:00 shows as "05:00 PM" in 12-hour
          // mode.
          startTimeSettedforTextView = dateFormatTimeOFHours.format(horOfOperationDate);
        } catch (Exception e) {
          Logger.printException(e);
        }
        TextView startDateTV = (TextView) alertDialogView2.findViewById(R.id.heurDebut);
        startDateTV.setText(startTimeSettedforTextView);
        timePicker.setCurrentMinute(minute);
      } else {
        // Clamps the start to 15 minutes before the end: an end of 08:00 with a pick of 08:10
        // gives 07:45. An end of 00:10 gives 23:55, which then lies after the end.
        calendar.setTime(endHour);
        // setting the 15 minutes less than end time of time picker as to be current minutes and hour in start time (time picker)
        calendar.add(Calendar.MINUTE, -15);
        horOfOperationDate.setHours(calendar.get(Calendar.HOUR_OF_DAY));
        horOfOperationDate.setMinutes(calendar.get(Calendar.MINUTE));
        startTimeSettedforTextView = "";
        String lSelectedTimeHOurs = "";
        int hours24Format = calendar.get(Calendar.HOUR_OF_DAY);
        if (hours24Format < 10) {
          lSelectedTimeHOurs = "0" + hours24Format;
        } else {
          lSelectedTimeHOurs = "" + hours24Format;
        }
        String lSelectedTimeMinutes = "";
        int minutes = calendar.get(Calendar.MINUTE);
        if (minutes < 10) {
          lSelectedTimeMinutes = "0" + minutes;
        } else {
          lSelectedTimeMinutes = "" + minutes;
        }
        // Stores the clamped start, not the picked one, so the saved start matches what the picker
        // now shows.
        startTimeSetted = lSelectedTimeHOurs + ":" + lSelectedTimeMinutes;
        try {
          startHour = simpleDateFormat.parse(startTimeSetted);
        } catch (ParseException e) {
          Logger.printException(e);
        }
        try {
          startTimeSettedforTextView = dateFormatTimeOFHours.format(horOfOperationDate);
        } catch (Exception e) {
          Logger.printException(e);
        }
        TextView startDateTV = (TextView) alertDialogView2.findViewById(R.id.heurDebut);
        startDateTV.setText(startTimeSettedforTextView);
        // Moves the picker to the clamped time while the empty listener is attached, so these
        // calls do not come back in.
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
      }
    } else {
      String _hour = String.valueOf(hourOfDay);
      String _minute = String.valueOf(minute);
      if (hourOfDay < 10) {
        _hour = "0" + hourOfDay;
      }
      if (minute < 10) {
        _minute = "0" + minute;
      }
      endTImeSetted = _hour + ":" + _minute;
      try {
        endHour = simpleDateFormat.parse(endTImeSetted);
      } catch (ParseException e) {
        Logger.printException(e);
      }
      // End time is ok - after the start time
      if (endHour.after(startHour)) {
        horOfOperationDate.setHours(hourOfDay);
        horOfOperationDate.setMinutes(minute);
        endTImeSettedforTextView = "";
        try {
          endTImeSettedforTextView = dateFormatTimeOFHours.format(horOfOperationDate);
        } catch (Exception e) {
          Logger.printException(e);
        }
        TextView endDateTV = (TextView) alertDialogView2.findViewById(R.id.heurFin);
        endDateTV.setText(endTImeSettedforTextView);
        timePicker.setCurrentMinute(minute);
      } else {
        // keep the end time 15 minutes after the start time
        calendar.setTime(startHour);
        // A start of 16:50 with an end pick of 16:40 gives 17:05. A start of 23:50 gives 00:05,
        // which lies before the start.
        calendar.add(Calendar.MINUTE, 15);
        horOfOperationDate.setHours(calendar.get(Calendar.HOUR_OF_DAY));
        horOfOperationDate.setMinutes(calendar.get(Calendar.MINUTE));
        endTImeSettedforTextView = "";
        String lSelectedTimeHOurs = "";
        int hours24Format = calendar.get(Calendar.HOUR_OF_DAY);
        if (hours24Format < 10) {
          lSelectedTimeHOurs = "0" + hours24Format;
        } else {
          lSelectedTimeHOurs = "" + hours24Format;
        }
        String lSelectedTimeMinutes = "";
        int minutes = calendar.get(Calendar.MINUTE);
        if (minutes < 10) {
          lSelectedTimeMinutes = "0" + minutes;
        } else {
          lSelectedTimeMinutes = "" + minutes;
        }
        endTImeSetted = lSelectedTimeHOurs + ":" + lSelectedTimeMinutes;
        try {
          endHour = simpleDateFormat.parse(endTImeSetted);
        } catch (ParseException e) {
          Logger.printException(e);
        }
        try {
          endTImeSettedforTextView = dateFormatTimeOFHours.format(horOfOperationDate);
        } catch (Exception e) {
          Logger.printException(e);
        }
        TextView endDateTV = (TextView) alertDialogView2.findViewById(R.id.heurFin);
        endDateTV.setText(endTImeSettedforTextView);
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
      }
    }
    // Reattaches the real listener only after all the picker changes above.
    timePicker.setOnTimeChangedListener(mStartTimeChangedListener);
  }

  /**
   * Attached during updateDisplay so that picker updates made there do nothing.
   */
  private TimePicker.OnTimeChangedListener mNullTimeChangedListener = new TimePicker.OnTimeChangedListener() {
    @Override public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    }
  };

  /**
   * Rebuilds tabJours from the dialog checkboxes and refreshes the days button; nothing is stored
   * until Save.
   */
  public void saveJours() {
    // if no days selected then display toast
    if (daysArrayList != null && daysArrayList.isEmpty()) {
      // An empty selection shows this toast and returns before tabJours is touched, so the
      // previous days remain.
      Toast.makeText(syncroTeamBaseActivity, syncroTeamBaseActivity.getString(R.string.textPleaseSelectDays), Toast.LENGTH_LONG).show();
      return;
    }
    if (!TextUtils.isEmpty(tabJours.toString())) {
      tabJours.delete(0, tabJours.length());
    }

    // Fields are appended Monday to Sunday, each as a day number or 0; for example only Friday
    // checked gives "0-0-0-0-6-0-0".
    if (((CheckBox) alertDialogView1.findViewById(R.id.j1)).isChecked()) {
      tabJours.append("2-");
    } else {
      tabJours.append("0-");
    }

    if (((CheckBox) alertDialogView1.findViewById(R.id.j2)).isChecked()) {
      tabJours.append("3-");
    } else {
      tabJours.append("0-");
    }

    if (((CheckBox) alertDialogView1.findViewById(R.id.j3)).isChecked()) {
      tabJours.append("4-");
    } else {
      tabJours.append("0-");
    }

    if (((CheckBox) alertDialogView1.findViewById(R.id.j4)).isChecked()) {
      tabJours.append("5-");
    } else {
      tabJours.append("0-");
    }

    if (((CheckBox) alertDialogView1.findViewById(R.id.j5)).isChecked()) {
      tabJours.append("6-");
    } else {
      tabJours.append("0-");
    }

    if (((CheckBox) alertDialogView1.findViewById(R.id.j6)).isChecked()) {
      tabJours.append("7-");
    } else {
      tabJours.append("0-");
    }

    if (((CheckBox) alertDialogView1.findViewById(R.id.j7)).isChecked()) {
      tabJours.append("1");
    } else {
      tabJours.append("0");
    }
    Logger.log(TAG, "selected days --->" + tabJours);

    StringBuilder daysToDispay = new StringBuilder();
    // Label order follows the sorted key strings, as in showDayAndHourssOnButton.
    ArrayList<String> daysname = new ArrayList<String>(daysArrayList.keySet());
    Collections.sort(daysname);

    boolean allUnChecked = false;
    if (daysArrayList.isEmpty()) allUnChecked = true;

    if (allUnChecked) {
      daysToDispay = new StringBuilder(syncroTeamBaseActivity.getString(R.string.textDaysOfOperationDataTv));
    }

    // go through the keys in sorted order
    for (String key : daysname) {
      String nameOfDay = daysArrayList.get(key);
      daysToDispay.append(nameOfDay + ",");
    }
    if (daysToDispay.length() != 0) {
      // Drops the trailing comma before the text is shown.
      daysOfOperation.setText(daysToDispay.toString().substring(0, daysToDispay.length() - 1));
    }
  }

  public void initHeur() {
    String hoursofOpFromText = hourOfDays.getText().toString();
    String[] separated = { "", "" };
    if (!TextUtils.isEmpty(hoursofOpFromText) && hoursofOpFromText.contains("-")) {
      // Splitting with limit -1 keeps empty pieces, so "08:30 AM-05:00 PM" gives the two labels
      // "08:30 AM" and "05:00 PM".
      separated = hoursofOpFromText.trim().split("-", -1);
    }

    TextView startDateTV = (TextView) alertDialogView2.findViewById(R.id.heurDebut);
    startDateTV.setText(separated[0]);
    startTimeSettedforTextView = separated[0];

    TextView endDateTV = (TextView) alertDialogView2.findViewById(R.id.heurFin);
    endDateTV.setText(separated[1]);
    endTImeSettedforTextView = separated[1];

    // The 24-hour strings and the parsed hours are reloaded from storage each time the dialog
    // opens.
    startTimeSetted = dao.getSessiondata("heur1");
    endTImeSetted = dao.getSessiondata("heur2");
    startHour = parseStoredHour(startTimeSetted);
    endHour = parseStoredHour(endTImeSetted);
    ImageView endtimeImageView = (ImageView) alertDialogView2.findViewById(R.id.arrowBtnUpDownEndTime);
    // Both arrows start collapsed, and onClickListener casts this tag to boolean.
    endtimeImageView.setTag(false);
    endtimeImageView.setOnClickListener(onClickListener);
    ImageView startTimeImageView = (ImageView) alertDialogView2.findViewById(R.id.arrowBtnUpDownStartTime);
    startTimeImageView.setTag(false);
    startTimeImageView.setOnClickListener(onClickListener);
  }

  private Date parseStoredHour(String value) {
    try {
      // A stored "HH:mm" value parses to that time on 1 January 1970.
      return simpleDateFormat.parse(value);
    } catch (ParseException e) {
      // No hour stored yet: the picker starts at the current time.
      return new Date();
    }
  }

  /**
   * Checks each box whose stored field holds its day number and records it in daysArrayList.
   * setChecked does not fire the click listener, so the map is filled here directly, and the
   * listener is attached afterwards for later taps.
   */
  public void initJour() throws Exception {
    // Expects the seven-field "jours" layout. A shorter string is treated as no day selected.
    String[] days_tab = dao.getSessiondata("jours").split("-");
    if (days_tab.length < 7) days_tab = "0-0-0-0-0-0-0".split("-");
    mondayCb = (CheckBox) alertDialogView1.findViewById(R.id.j1);
    // Each position has its own number: index 0 must be "2" for Monday, and so on through index 6,
    // which must be "1" for Sunday. Any other value leaves the box unchecked.
    if (days_tab[0].equals("2")) {
      mondayCb.setChecked(true);
      String valueCbMon = mondayCb.getText().toString().substring(0, 3);
      daysArrayList.put(KEYS.TrackingSettings.MON, valueCbMon);
    }
    mondayCb.setOnClickListener(onClickListener);

    tuesdayCb = (CheckBox) alertDialogView1.findViewById(R.id.j2);
    if (days_tab[1].equals("3")) {
      tuesdayCb.setChecked(true);
      String valueCbTue = tuesdayCb.getText().toString().substring(0, 3);
      daysArrayList.put(KEYS.TrackingSettings.TUE, valueCbTue);
    }
    tuesdayCb.setOnClickListener(onClickListener);

    wenesdayCb = (CheckBox) alertDialogView1.findViewById(R.id.j3);
    if (days_tab[2].equals("4")) {
      wenesdayCb.setChecked(true);
      String valueCbWed = wenesdayCb.getText().toString().substring(0, 3);
      daysArrayList.put(KEYS.TrackingSettings.WED, valueCbWed);
    }
    wenesdayCb.setOnClickListener(onClickListener);

    thrusdayCb = (CheckBox) alertDialogView1.findViewById(R.id.j4);
    if (days_tab[3].equals("5")) {
      thrusdayCb.setChecked(true);
      String valueCbThu = thrusdayCb.getText().toString().substring(0, 3);
      daysArrayList.put(KEYS.TrackingSettings.THRU, valueCbThu);
    }
    thrusdayCb.setOnClickListener(onClickListener);

    fridayCb = (CheckBox) alertDialogView1.findViewById(R.id.j5);
    if (days_tab[4].equals("6")) {
      fridayCb.setChecked(true);
      String valueCbFri = fridayCb.getText().toString().substring(0, 3);
      daysArrayList.put(KEYS.TrackingSettings.FRI, valueCbFri);
    }
    fridayCb.setOnClickListener(onClickListener);

    saturdayCb = (CheckBox) alertDialogView1.findViewById(R.id.j6);
    if (days_tab[5].equals("7")) {
      saturdayCb.setChecked(true);
      String valueCbSat = saturdayCb.getText().toString().substring(0, 3);
      daysArrayList.put(KEYS.TrackingSettings.SAT, valueCbSat);
    }
    saturdayCb.setOnClickListener(onClickListener);

    sundayCb = (CheckBox) alertDialogView1.findViewById(R.id.j7);
    if (days_tab[6].equals("1")) {
      sundayCb.setChecked(true);
      String valueCbSun = sundayCb.getText().toString().substring(0, 3);
      daysArrayList.put(KEYS.TrackingSettings.SUN, valueCbSun);
    }
    sundayCb.setOnClickListener(onClickListener);
  }

  /**
   * ##To enable debugging functionality by double tap on DEBUG MODE Label
   */
  private void savePreferences() {
    // The first double tap clears the stored tracking list and turns logging on. The next one
    // sends whatever was collected, if anything, and turns logging off. The list is cleared only
    // on the next enable.
    if (!SharedPref.getTrackingDebugEnabled(syncroTeamBaseActivity)) {
      TrackingPrefList TrackingPrefList = new TrackingPrefList();
      TrackingPrefList.clearTrackingList(syncroTeamBaseActivity);
      SharedPref.setTrackingDebugEnable(true, syncroTeamBaseActivity);
      Toast.makeText(syncroTeamBaseActivity, "Tracking log enabled", Toast.LENGTH_SHORT).show();
    } else {
      TrackingPrefList TrackingList = new TrackingPrefList();
      ArrayList<TrackingPrefList.TrackingModel> trackingList = TrackingList.loadTrackingList(syncroTeamBaseActivity);

      if ((trackingList != null) && (trackingList.size() > 0)) {
        // Builds a block of "{", "Tracking Data = (", one "( latitude , longitude , dateTime ),"
        // line per entry, ");" and "}", each on its own line with the platform line separator.
        StringBuilder TrackingLog = new StringBuilder("{");
        TrackingLog.append(System.getProperty("line.separator"));
        TrackingLog.append("Tracking Data = (");
        TrackingLog.append(System.getProperty("line.separator"));
        for (int j = 0; j < trackingList.size(); j++) {
          TrackingLog.append("( "
              + trackingList.get(j).getTrackingLatitude()
              + " , "
              + trackingList.get(j).getTrackingLongitude()
              + " , "
              + trackingList.get(j).getTrackingDateTime() + " ),");
          TrackingLog.append(System.getProperty("line.separator"));
        }
        TrackingLog.append(");");
        TrackingLog.append(System.getProperty("line.separator"));
        TrackingLog.append("}");
        sendEmail(TrackingLog.toString());
      }
      SharedPref.setTrackingDebugEnable(false, syncroTeamBaseActivity);
      Toast.makeText(syncroTeamBaseActivity, "Tracking log disabled", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Offers the log through a chooser as an email with a fixed recipient and the subject "Tracking
   * Log". NEW_TASK is added for the launch, and an ActivityNotFoundException only shows a toast.
   */
  private void sendEmail(String TrackingLog) {
    String to[] = { "support@vendor.example" };
    Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
    email.setType("message/rfc822");
    email.putExtra(Intent.EXTRA_EMAIL, to);
    email.putExtra(Intent.EXTRA_SUBJECT, "Tracking Log");
    email.putExtra(Intent.EXTRA_TEXT, TrackingLog);
    email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      syncroTeamBaseActivity.startActivity(Intent.createChooser(email, ""));
    } catch (ActivityNotFoundException ex) {
      Toast.makeText(syncroTeamBaseActivity, "No email provider installed", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Used when tracking locations are stored: it syncs if a network is available, then writes the
   * values and starts or stops tracking. As an inner class, it reuses the outer activity,
   * scheduleJobEvernote, cancelAllJobsEvernote and triggeringTrackingAtSpecificTime.
   */
  public class TrackingTalvidorThread extends Thread {
    private Context context;
    private TrackingDataBean trackingDataBean;
    private PendingIntent pITrackParams;

    TrackingTalvidorThread(Context context, TrackingDataBean trackingDataBean) {
      this.context = context;
      this.trackingDataBean = trackingDataBean;
      // Builds the same PendingIntent as initializePendingIntent, on the thread that creates this
      // object.
      Intent intent = new Intent(syncroTeamBaseActivity, TrackingParameterService.class);
      intent.putExtra("from_pending_intent", true);
      pITrackParams = PendingIntent.getService(syncroTeamBaseActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override public void run() {
      // sync before saving the tracking settings
      DaoTracking dao = DaoTrackingManager.getInstance();
      Dao dataAccessobject = DaoManager.getInstance();
      try {
        User user = dataAccessobject.getUser();
        // A failed sync is logged and the save still continues. With a network, the network
        // broadcast receiver is disabled; without one it is enabled, and the values are still
        // written.
        if (TalvidorUitls.isNetworkAvailable(context)) {
          try {
            dao.sync(user.getLogin(), user.getPwd(), dataAccessobject.getUserDomain(), Dao.script);
          } catch (Exception e) {
            Logger.printException(e);
            TalvidorUitls.logInFile("First Sync failed time due to Internal error  Sync failed error: " + e.getMessage());
            TalvidorUitls.logInFile("First Sync failed time due to Internal error  Sync failed error: " + e.getMessage());
          }

          TalvidorUitls.setDiasableNetworkBroadcastReciver(context);
        } else {
          TalvidorUitls.setEnableNetworkBroadcastReciver(context);
        }

        // Written in the same order as the direct path in validatingFunc. startTracking below
        // reads heur1 back, so these writes must come first.
        dao.setSessiondata("periode", trackingDataBean.getPreodicity());
        dao.setSessiondata("frequence", trackingDataBean.getFrequency());
        dao.setSessiondata("jours", trackingDataBean.getTabJours().toString());
        dao.setSessiondata("heur2", trackingDataBean.getEndTime());
        dao.setSessiondata("heur1", trackingDataBean.getStartTime());

        if (trackingDataBean.isTrackingOnOff()) {
          startTracking(context, dao);

          ((SyncoteamNavigationActivity) syncroTeamBaseActivity).callingTrackingParamsFunc();
        } else {
          stopTracking(context, dao);
        }
      } catch (Exception e) {
        // Any exception ends the run and is only logged, so writes already made stay in place.
        Logger.printException(e);
      }
    }

    /**
     * Same steps as the outer stopTracking, done with the given context and DAO.
     */
    public void stopTracking(Context context, DaoTracking dao) {
      dao.setSessiondata("tracking", "off");
      cancelAllJobsEvernote();
      ((SyncoteamNavigationActivity) syncroTeamBaseActivity).removeTrackingParamsFunc();

      context.stopService(new Intent(context, TrackingParameterService.class));

      // This intent has no extra, but PendingIntent matching ignores extras. With request code 0
      // it therefore refers to the alarm's PendingIntent, and the cancel below removes that alarm.
      pITrackParams =
          PendingIntent.getService(context, 0, new Intent(context, TrackingParameterService.class),
              PendingIntent.FLAG_UPDATE_CURRENT);

      AlarmManager alarmManager = (AlarmManager) context.getSystemService(syncroTeamBaseActivity.ALARM_SERVICE);
      alarmManager.cancel(pITrackParams);
    }

    /**
     * Same steps as the outer startTracking, using the PendingIntent built in the constructor.
     */
    public void startTracking(Context context, DaoTracking dao) {
      dao.setSessiondata("tracking", "on");
      // scheduleJobEvernote reads "tracking" through the outer dao field, which, like the dao
      // here, comes from DaoTrackingManager.getInstance().
      scheduleJobEvernote();

      Calendar newCal = Calendar.getInstance();
      // setting the calendar start time
      String startTime = dao.getSessiondata("heur1");
      if (startTime.trim().length() != 0) {
        String strHour = startTime.substring(0, 2);
        String strMinute = startTime.substring(3, 5);
        int hours = Integer.valueOf(strHour).intValue();
        int minutes = Integer.valueOf(strMinute).intValue();
        newCal.set(Calendar.HOUR_OF_DAY, hours);
        newCal.set(Calendar.MINUTE, minutes);
        newCal.set(Calendar.SECOND, 0);
      }
      triggeringTrackingAtSpecificTime(newCal, pITrackParams);
    }
  }

}
