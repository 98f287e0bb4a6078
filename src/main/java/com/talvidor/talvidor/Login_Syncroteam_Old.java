/*
 * A login screen that either lets a user already synced on this device back in, or fetches a
 * domain's server configuration and runs a first full sync. A login press normalises the domain
 * and compares the entered credentials with the stored user. It then branches to a Retrofit
 * request whose response is written into SharedPref. The first-time path then copies a bundled
 * certificate to private storage and runs a blocking sync on a worker thread, which reports back
 * through loginTalvidorHandler, and refusals become codes that showRefusal turns into dialogs. A
 * reset button deletes the local database files and notification events, and onStop finishes the
 * wipe by closing and resetting the DAO singletons and clearing preferences.
 */
package com.talvidor.talvidor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvidor.TypefaceLibrary.EditText;
import com.talvidor.beans.User;
import com.talvidor.customtoast.Crouton;
import com.talvidor.customtoast.Style;
import com.talvidor.dao.Dao;
import com.talvidor.dialogs.AppUpdateDialog;
import com.talvidor.dialogs.ErrorDialog;
import com.talvidor.dialogs.MultipleDeviceNotSupported;
import com.talvidor.dialogs.SynchronizationErrorDialog;
import com.talvidor.retrofit.ApiInterface;
import com.talvidor.retrofit.Apiclient;
import com.talvidor.retrofit.models.syncservice.SyncService;
import com.talvidor.roomDB.RoomDBSingleTone;
import com.talvidor.talvidor2.R;
import com.talvidor.tracking.DaoTracking;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.DaoTrackingManager;
import com.talvidor.utils.FourClickListener;
import com.talvidor.utils.Logger;
import com.talvidor.utils.SharedPref;
import com.talvidor.utils.TalvidorUitls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This class provides option to login in talvidor.
 * Here you select the domain first and provide the credentials and press sync.
 * After successful login, you will be redirected to home screen
 */
public class Login_Syncroteam_Old extends Activity {

    private static final String TAG = Login_Syncroteam_Old.class.getSimpleName();
    private Dao dataAccessOperator;
    private DaoTracking daoTracking;
    private EditText domainEt, userNameEt, passWordEt;
    /**
     * Trimmed input captured by login(). The network callbacks and loginTalvidorHandler read these
     * later, so they must be set before any sync path starts.
     */
    private String userName, password, domain;
    /**
     * progressDSynch is replaced by each sync path, and each path dismisses it before handing over
     * or showing an error.
     */
    protected ProgressDialog progressDSynch, progressDB;
    /**
     * Mirrors the debug toggle made on this screen and starts false on each creation. It decides
     * whether refusalOf returns a code or the raw exception message.
     */
    private boolean isDebugEnabled;
    /**
     * Set by the reset button and read in onStop, which does the rest of the wipe.
     */
    private boolean isResetSelected;
    private RelativeLayout relParentView;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices below API 14 get a separate layout; both layouts must provide the view ids
        // looked up in initialiseView.
        if (Build.VERSION.SDK_INT < 14) {
            setContentView(R.layout.layout_syncoteamlower_login);
        } else {
            setContentView(R.layout.layout_syncoteam_login);
        }
        // The DAO singletons are fetched before the views are filled, because
        // performActionBasedOnLastSync queries them.
        dataAccessOperator = DaoManager.getInstance();
        daoTracking = DaoTrackingManager.getInstance();
        Logger.log("Login Syncroteam", "On Create");
        initialiseView();
        performActionBasedOnLastSync();
    }

    /**
     * When an earlier sync exists, the saved user name and domain are filled in
     * and locked, so only the password has to be entered.
     */
    private void performActionBasedOnLastSync() {
        // An empty string from checkSynch is treated as no earlier sync. The fields are locked
        // only when both the stored user and the stored domain exist.
        String isFirst = dataAccessOperator.checkSynch();
        if (!isFirst.equals("")) {
            User userObject = dataAccessOperator.getUser();
            String userDomain = dataAccessOperator.getUserDomain();
            if (userObject != null && userDomain != null) {
                userNameEt.setText(userObject.getLogin());
                userNameEt.setEnabled(false);
                userNameEt.setFocusable(false);
                domainEt.setText(userDomain);
                domainEt.setEnabled(false);
                domainEt.setFocusable(false);
            }
        }
    }

    /**
     * Here we register the UI components
     */
    private void initialiseView() {
        domainEt = findViewById(R.id.domainLoginEt);
        userNameEt = findViewById(R.id.userNameLoginEt);
        passWordEt = findViewById(R.id.passwordLoginEt);
        relParentView = findViewById(R.id.relParentView);
        // Four taps on the background toggle debug sync mode through savePreferences.
        relParentView.setOnClickListener(new FourClickListener() {
            @Override
            public void onFourthClick(View v) {
                savePreferences();
            }
        });
        findViewById(R.id.loginBt).setOnClickListener(onClickListener);
        findViewById(R.id.wipeAllDetailsButton).setOnClickListener(onClickListener);
        findViewById(R.id.domainInformationIcon).setOnClickListener(onClickListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("Value", getResources().getDimension(R.dimen.marginTopSyncroTeamLoginLinearLayout) + "");
    }

    /*Walks the given directory, collects the file paths and deletes the main and tracking database files*/
    private void readFilesfromExternalPath(File inputPath, ArrayList<String> listOfFiles, String rootpath) {
        // The top-level call passes null, which starts the walk at the app's private data
        // directory.
        if (inputPath == null) {
            inputPath = new File(this.getApplicationInfo().dataDir);
        }

        try {
            if (inputPath.exists() && !inputPath.isHidden()) {
                // If listFiles returns null this throws. Each recursion level has its own try, so
                // only the walk of that directory ends.
                for (File each : inputPath.listFiles()) {
                    // Hidden entries, including hidden directories, are not descended into and
                    // fall through to the file handling below.
                    if (each.isDirectory() && !each.isHidden()) {
                        readFilesfromExternalPath(each, listOfFiles, rootpath);
                    } else {
                        listOfFiles.add(each.getAbsolutePath());

                        String fileName = each.getAbsolutePath();
                        // Database names are cut at their first dot, so a name like "x.db" gives
                        // "x". The match is on the whole absolute path, so it also catches
                        // companion files such as "x.db-journal" and anything under a directory
                        // whose path contains the stem.
                        String mainTable = Dao.dbName.split("\\.")[0];
                        String trackingTable = DaoTracking.dbName.split("\\.")[0];
                        if (fileName.contains(mainTable)) {
                            File file = new File(each.getAbsolutePath());
                            file.delete();
                            Log.e("Deleted file ", each.getAbsolutePath() + "");
                        } else if (fileName.contains(trackingTable)) {
                            File file = new File(each.getAbsolutePath());
                            file.delete();
                            Log.e("Deleted file ", each.getAbsolutePath() + "");
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on its own thread because Room rejects queries on the main thread by default. It logs
     * the stored notification events and then deletes them all; nothing waits for it, so the
     * screen may finish before the delete completes.
     */
    public void WipeAllNotificationClearAlert() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("lis", RoomDBSingleTone.instance(Login_Syncroteam_Old.this).roomDao().getAllNotificationEventModels().toString());
                RoomDBSingleTone.instance(Login_Syncroteam_Old.this).roomDao().deteteAllNotificationEventModels();
            }
        }).start();
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v.getId() == R.id.loginBt) {
                // The checks use trimmed text, so fields holding only whitespace count as empty.
                if (domainEt.getText().toString().trim().length() == 0 || userNameEt.getText().toString().trim().length() == 0 || passWordEt.getText().toString().trim().length() == 0) {
                    Crouton.makeText(Login_Syncroteam_Old.this, getString(R.string.text_enter_all_values), Style.ALERT).show();
                } else {
                    login();
                }

            } else if (v.getId() == R.id.wipeAllDetailsButton) {
                // The flag must be set before finish(), since onStop reads it to close the
                // databases, reset the DAO singletons and clear preferences.
                isResetSelected = true;
                WipeAllNotificationClearAlert();
                readFilesfromExternalPath(null, new ArrayList<String>(), null);
                finish();
            }
        }
    };

    /**
     * If a synced user is stored, the entered credentials are checked against it and that user is logged in again.
     * Otherwise the server configuration of the domain is fetched and a first sync is run.
     */
    protected void login() {
        userName = userNameEt.getText().toString().trim();
        password = passWordEt.getText().toString().trim();
        domain = domainEt.getText().toString().trim().toLowerCase();
        domain = domain.replace("https://", "");
        domain = domain.replace("http://", "");
        domain = domain.replace(".talvidor.com", "");

        user = dataAccessOperator.getUser();
        // Logging in again needs both a recorded sync and a non-empty stored password. Otherwise
        // the first-time path runs, even when a user row exists.
        if (!dataAccessOperator.checkSynch().equals("") && !user.getPwd().equals("")) {
            if (user.getLogin().equals(userName) && user.getPwd().equals(password)) {
                // Both values match. Online, the server configuration is refreshed first; offline,
                // entry is allowed only when a standard server and port were stored earlier.
                if (TalvidorUitls.isNetworkAvailable(Login_Syncroteam_Old.this)) {
                    hitSyncServerForPreviousUser();
                } else {
                    if (checkLinkValuesFromPref()) {
                        doActionForPreviousUser();
                    } else {
                        TalvidorUitls.showToastMessage(Login_Syncroteam_Old.this);
                    }
                }
            } else if (user.getLogin().equals(userName) || user.getPwd().equals(password)) {
                // Exactly one value matches here. For example, a right login with a wrong password
                // makes the outer test true, and the inner password branch shows msg_error_pwd and
                // clears only that field.
                if (!user.getLogin().equals(userName)) {
                    showSyncFailureMsgDialog(getString(R.string.msg_error_login));
                    userNameEt.setText("");
                    userNameEt.requestFocus();
                } else if (!user.getPwd().equals(password)) {
                    showSyncFailureMsgDialog(getString(R.string.msg_error_pwd));
                    passWordEt.setText("");
                    passWordEt.requestFocus();
                }
            } else {
                // Neither value matches, so both fields are cleared.
                showSyncFailureMsgDialog(getString(R.string.msg_error_auth));
                userNameEt.setText("");
                passWordEt.setText("");
                userNameEt.requestFocus();
            }
        } else {
            if (TalvidorUitls.isNetworkAvailable(Login_Syncroteam_Old.this)) {
                hitSyncServerForFirstTime();
            } else {
                TalvidorUitls.showToastMessage(Login_Syncroteam_Old.this);
            }
        }
    }

    /**
     * Fetches and stores the server configuration of the domain, then runs the first sync.
     */
    private void hitSyncServerForFirstTime() {
        // The dialog is not cancelable, so the user cannot leave it until a callback dismisses it.
        progressDSynch = ProgressDialog.show(this, getString(R.string.textPleaseWaitLable), getString(R.string.msg_synch), true, false);

        ApiInterface apiService = Apiclient.getClient().create(ApiInterface.class);
        Call<SyncService> call = apiService.synchronizeServer(domain);
        // Retrofit delivers enqueue callbacks on the Android main thread, so dialogs and
        // preferences are touched directly.
        call.enqueue(new retrofit2.Callback<SyncService>() {
            @Override
            public void onResponse(Call<SyncService> call, Response<SyncService> response) {
                try {

                    // A null body or a missing std, debug or url section throws, and the catch
                    // shows the generic sync-failure dialog. Settings written before the throw
                    // stay stored.
                    SharedPref.setSyncStdServer(response.body().getStd().getServer(), Login_Syncroteam_Old.this);
                    SharedPref.setSyncStdPort(response.body().getStd().getPort(), Login_Syncroteam_Old.this);
                    SharedPref.setSyncStdSsl(response.body().getStd().getSsl(), Login_Syncroteam_Old.this);
                    SharedPref.setSyncDebugServer(response.body().getDebug().getServer(), Login_Syncroteam_Old.this);
                    SharedPref.setSyncDebugPort(response.body().getDebug().getPort(), Login_Syncroteam_Old.this);
                    SharedPref.setSyncDebugSsl(response.body().getDebug().getSsl(), Login_Syncroteam_Old.this);
                    SharedPref.setUrlStripeServer(response.body().getUrl().getUrlStripe(), Login_Syncroteam_Old.this);
                    SharedPref.setNotiUrlServer(response.body().getUrl().getUrlEventListener(), Login_Syncroteam_Old.this);
                    SharedPref.setUrlBaseServer(response.body().getUrl().getUrl_base(), Login_Syncroteam_Old.this);
                    SharedPref.setJobPoolUrlServer(response.body().getUrl().getUrlPoolListener(), Login_Syncroteam_Old.this);

                    // Dismissed here because firstSynch opens its own progress dialog in the same
                    // field.
                    if (progressDSynch != null && progressDSynch.isShowing()) {
                        progressDSynch.dismiss();
                    }

                    if (domain != null) {
                        // Stored so the next launch can prefill and lock the domain field.
                        dataAccessOperator.setUserDomain(domain);
                    }
                    SharedPref.setIsNotLoggedInToday(false, Login_Syncroteam_Old.this);
                    firstSynch(userName, password);

                } catch (Exception e) {
                    if (progressDSynch != null && progressDSynch.isShowing()) {
                        progressDSynch.dismiss();
                    }
                    showSyncFailureMsgDialog(getString(R.string.msg_synch_error_new));
                }
            }

            @Override
            public void onFailure(Call<SyncService> call, Throwable t) {
                if (progressDSynch != null && progressDSynch.isShowing()) {
                    progressDSynch.dismiss();
                }
                showSyncFailureMsgDialog(getString(R.string.msg_synch_error_new));
            }
        });

    }

    /**
     * Refreshes the server configuration of the domain and logs the stored user in again.
     * If the request fails, the stored configuration is used when available.
     */
    private void hitSyncServerForPreviousUser() {
        progressDSynch = ProgressDialog.show(this, getString(R.string.textPleaseWaitLable), getString(R.string.msg_synch), true, false);
        ApiInterface apiService = Apiclient.getClient().create(ApiInterface.class);
        Call<SyncService> call = apiService.synchronizeServer(domain);
        call.enqueue(new retrofit2.Callback<SyncService>() {
            @Override
            public void onResponse(Call<SyncService> call, Response<SyncService> response) {
                try {

                    // The same settings are stored as on the first-time path, but any failure
                    // falls back to the earlier configuration. When checkLinkValuesFromPref finds
                    // a saved standard server and port the user still gets in; otherwise the
                    // failure dialog shows.
                    SharedPref.setSyncStdServer(response.body().getStd().getServer(), Login_Syncroteam_Old.this);
                    SharedPref.setSyncStdPort(response.body().getStd().getPort(), Login_Syncroteam_Old.this);
                    SharedPref.setSyncStdSsl(response.body().getStd().getSsl(), Login_Syncroteam_Old.this);
                    SharedPref.setSyncDebugServer(response.body().getDebug().getServer(), Login_Syncroteam_Old.this);
                    SharedPref.setSyncDebugPort(response.body().getDebug().getPort(), Login_Syncroteam_Old.this);
                    SharedPref.setSyncDebugSsl(response.body().getDebug().getSsl(), Login_Syncroteam_Old.this);
                    SharedPref.setUrlStripeServer(response.body().getUrl().getUrlStripe(), Login_Syncroteam_Old.this);
                    SharedPref.setNotiUrlServer(response.body().getUrl().getUrlEventListener(), Login_Syncroteam_Old.this);
                    SharedPref.setUrlBaseServer(response.body().getUrl().getUrl_base(), Login_Syncroteam_Old.this);
                    SharedPref.setJobPoolUrlServer(response.body().getUrl().getUrlPoolListener(), Login_Syncroteam_Old.this);

                    if (progressDSynch != null && progressDSynch.isShowing()) {
                        progressDSynch.dismiss();
                    }
                    doActionForPreviousUser();

                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDSynch != null && progressDSynch.isShowing()) {
                        progressDSynch.dismiss();
                    }
                    if (checkLinkValuesFromPref()) {
                        doActionForPreviousUser();
                    } else {
                        showSyncFailureMsgDialog(getString(R.string.msg_synch_error_new));
                    }
                }
            }

            @Override
            public void onFailure(Call<SyncService> call, Throwable t) {
                if (progressDSynch != null && progressDSynch.isShowing()) {
                    progressDSynch.dismiss();
                }
                if (checkLinkValuesFromPref()) {
                    doActionForPreviousUser();
                } else {
                    showSyncFailureMsgDialog(getString(R.string.msg_synch_error_new));
                }
            }
        });
    }


    private void doActionForPreviousUser() {
        // Records the login date for the entered credentials, then opens the navigation screen and
        // finishes this one, so Back does not return to login.
        dataAccessOperator.setDateLogin(userName, password);
        Intent intent = new Intent(this, SyncoteamNavigationActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs the first sync on a background thread and passes the result
     * to loginTalvidorHandler.
     *
     * @param userNameLocal -provide user name
     * @param passwordLocal -provide password
     */
    private void firstSynch(final String userNameLocal, final String passwordLocal) {
        // The bundled certificate is written to private storage before the sync thread starts.
        saveCertificate();
        Log.d("Ds", buffx.toString());
        progressDSynch = ProgressDialog.show(this, getString(R.string.textPleaseWaitLable), getString(R.string.msg_synch), true, false);
        Thread synchProcess = new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh Message carries either "ok" or the refusal string as obj, and the
                // handler processes it on the main thread.
                Message msg = new Message();
                try {
                    // sync blocks, hence the worker thread; any exception it throws is sent in
                    // place of "ok".
                    dataAccessOperator.sync(userNameLocal, passwordLocal);
                    msg.obj = "ok";
                    loginTalvidorHandler.sendMessage(msg);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Logger.printException(e1);
                    msg.obj = refusalOf(e1, isDebugEnabled);
                    loginTalvidorHandler.sendMessage(msg);
                } finally {
                    if (progressDSynch != null && progressDSynch.isShowing()) {
                        progressDSynch.dismiss();
                    }
                    // Cleared after every attempt, so debug mode covers one sync unless it is
                    // toggled again.
                    isDebugEnabled = false;
                }
            }
        });
        synchProcess.start();
    }

    /** The code of a refused sync, read from its message ("Error" when it names none); with debug on, the message itself. */
    static String refusalOf(Exception e1, boolean isDebugEnabled) {
        // Codes are tested by substring in a fixed order. A message holding both "4006" and "4005"
        // gives "4006", and "14000" gives "4000". A null message gives "Error" even in debug mode,
        // and debug mode returns the full message unchanged.
        String reason = e1.getMessage();
        if (reason != null) {
            if (!isDebugEnabled) {
                if (reason.indexOf("4006") != -1) {
                    return "4006";
                } else if (reason.indexOf("4101") != -1) {
                    return "4101";
                } else if (reason.indexOf("4005") != -1) {
                    return "4005";
                } else if (reason.indexOf("4000") != -1) {
                    return "4000";
                } else if (reason.indexOf("4001") != -1) {
                    return "4001";
                } else if (reason.indexOf("4003") != -1) {
                    return "4003";
                } else
                    return "Error";

            } else {
                return reason;
            }
        } else {
            return "Error";
        }
    }

    /**
     * Logged by firstSynch; saveCertificate points it at its own copy buffer once a chunk has been
     * read.
     */
    byte[] buffx = new byte[4096];

    /**
     * Copies the raw resource root_cert into the app-private file root_cert.pem in 4096-byte
     * chunks, overwriting any earlier copy. read returns -1 at the end of the stream, which ends
     * the loop, and each pass writes only the bytes actually read. Errors are logged and the sync
     * still goes ahead.
     */
    private void saveCertificate() {
        try {
            InputStream certificateStream = this.getResources().openRawResource(R.raw.root_cert);
            FileOutputStream fosx = this.openFileOutput("root_cert.pem", MODE_PRIVATE);
            byte[] buffer = new byte[4096];
            while (true) {
                int read = certificateStream.read(buffer);
                if (read < 0)
                    break;
                fosx.write(buffer, 0, read);
                // buffx now shares this array, so afterwards it holds the last chunk read,
                // followed by any older bytes beyond it.
                buffx = buffer;
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    /**
     * Handles the result of the sync
     */
    @SuppressLint("HandlerLeak")
    private Handler loginTalvidorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that builds this activity,
            // the main thread, so this code may touch views. Only firstSynch sends here, always
            // with a String.
            String reason = (String) msg.obj;
            if (reason.equals("ok")) {
                Crouton.makeText(Login_Syncroteam_Old.this, getString(R.string.msg_synch_ok), Style.ALERT).show();
                // On success the login date is recorded, and a stored auto clock-out time, when
                // present, is copied into preferences before the navigation screen opens.
                dataAccessOperator.setDateLogin(userName, password);

                String prevTime = dataAccessOperator.getAutoClockOutTime();
                if (prevTime != null) {
                    SharedPref.setPreviousTimeOut(prevTime, Login_Syncroteam_Old.this);
                }

                Intent intent = new Intent(Login_Syncroteam_Old.this, SyncoteamNavigationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                showRefusal(Login_Syncroteam_Old.this, reason);
                // After a refusal, focus returns to the domain field.
                domainEt.requestFocus();
            }
        }
    };

    /** Shows the dialog of a refused sync's code, or of the message itself when it is not a code. */
    static void showRefusal(Activity activity, String reason) {
        // Codes 4000 and 4001 share the authentication message, and "Error" gets the generic
        // sync-failure dialog. Any other string, such as a raw debug message, is shown as it is.
        if (reason.equals("4006")) {
            showErrMsgDialog(activity, activity.getString(R.string.msg_synch_error_4));
        } else if (reason.equals("4101")) {
            showMultipleDeviecDialog(activity);
        } else if (reason.equals("4005")) {
            showAppUpdatetDialog(activity);
        } else if (reason.equals("4003")) {
            showErrMsgDialog(activity, activity.getString(R.string.msg_sync_error_4003));
        } else if (reason.equals("4000")) {
            showErrMsgDialog(activity, activity.getString(R.string.msg_error_auth));
        } else if (reason.equals("4001")) {
            showErrMsgDialog(activity, activity.getString(R.string.msg_error_auth));
        } else if (reason.equals("Error")) {
            showSyncFailureMsgDialog(activity, activity.getString(R.string.msg_synch_error_new));
        } else {
            showErrMsgDialog(activity, reason);
        }
    }

    protected static void showMultipleDeviecDialog(final Activity activity) {
        new MultipleDeviceNotSupported(activity, new MultipleDeviceNotSupported.MultipleDeviceInterface() {
            @Override
            public void doOnOkClick() {

            }

            @Override
            public void doOnLinkClick() {
                // French locales get the French info link; all others get the English one.
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                    openLinkInBrowser(activity, activity.getString(R.string.txtInfoFr));
                } else {
                    openLinkInBrowser(activity, activity.getString(R.string.txtInfoEn));
                }
            }
        }).show();
    }

    protected static void showErrMsgDialog(Activity activity, String msg) {
        new ErrorDialog(activity, msg).show();
    }

    protected void showSyncFailureMsgDialog(String msg) {
        showSyncFailureMsgDialog(Login_Syncroteam_Old.this, msg);
    }

    protected static void showSyncFailureMsgDialog(Activity activity, String msg) {
        new SynchronizationErrorDialog(activity, msg, new SynchronizationErrorDialog.SynchronizationErrorInterface() {
            @Override
            public void doOnOkayClick() {

            }
        }).show();
    }

    protected static void showAppUpdatetDialog(Activity activity) {
        new AppUpdateDialog(activity).show();
    }

    protected static void openLinkInBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Wrapped in a chooser titled titleBrowserSelection, so the user picks the app that opens
        // the link.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.titleBrowserSelection)));
    }


    @Override
    protected void onStop() {
        Logger.log("LoginSyncroteam", "onStop Called");
        // Runs only after the reset button. The databases are closed, the DAO singletons reset,
        // preferences cleared and the tracking notification cancelled; the fields are nulled, so
        // this activity must not use the DAOs afterwards.
        if (isResetSelected) {
            dataAccessOperator.closeDatabase();
            daoTracking.closeDatabase();
            DaoManager.resetDao();
            DaoTrackingManager.resetDaoTracking();
            dataAccessOperator = null;
            daoTracking = null;
            SharedPref.clearData(Login_Syncroteam_Old.this);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(SyncoteamNavigationActivity.TRACKING_NOTIFICATION);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.log("LoginSyncroteam", "onDestroy Called");
        // Queued Crouton messages are cancelled so none outlive this screen.
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    /**
     * Toggles debug sync mode
     */
    private void savePreferences() {
        // The persisted flag, not the field, decides which way the toggle goes; both are then set
        // to the new value.
        if (!SharedPref.getDebugEnabled(this)) {
            SharedPref.setDebugEnableSync(true, Login_Syncroteam_Old.this);
            isDebugEnabled = true;
            Toast.makeText(this, getString(R.string.txt_debug_enabled), Toast.LENGTH_SHORT).show();
        } else {
            SharedPref.setDebugEnableSync(false, Login_Syncroteam_Old.this);
            isDebugEnabled = false;
            Toast.makeText(this, getString(R.string.txt_debug_disabled), Toast.LENGTH_SHORT).show();
        }
    }

    private Boolean checkLinkValuesFromPref() {
        // True when a standard sync server is stored and its port is non-zero. Offline logins and
        // failed refreshes use this as the test for reusing an earlier configuration.
        if (SharedPref.getSyncStdServer(Login_Syncroteam_Old.this) != null && SharedPref.getSyncStdPort(Login_Syncroteam_Old.this) != 0) {
            return true;
        } else {
            return false;
        }
    }
}
