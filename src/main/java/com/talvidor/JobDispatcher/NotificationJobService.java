/*
 * Reads pending notification events from the Room store on a background task, copies them into an
 * in-memory list, then posts them one at a time through Retrofit to the URL stored with each
 * event. Each response or failure callback calls callService with the next index, so only one
 * request is in flight at a time. The chain ends when the index passes the list size. Rows whose
 * server result is 1 are deleted on a separate thread, and all other rows stay for a later run.
 * The credentials for each request come from the user and domain held by the Dao.
 */
package com.talvidor.JobDispatcher;

import android.os.AsyncTask;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.talvidor.beans.NotifEventModels;
import com.talvidor.beans.User;
import com.talvidor.dao.Dao;
import com.talvidor.retrofit.ApiClientNew;
import com.talvidor.retrofit.ApiInterface;
import com.talvidor.retrofit.models.NotificationService.EventNotiRequest;
import com.talvidor.retrofit.models.NotificationService.EventNotiResult;
import com.talvidor.roomDB.RoomDBSingleTone;
import com.talvidor.roomDB.entity.NotificationEventModels;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends each stored notification event to the server one at a time, starting the next send from
 * the previous callback. It finishes the run and cancels the "CheckNetUpdateDb" job when the store
 * is empty or every item has been tried.
 */
public class NotificationJobService extends JobService {

    private static final String TAG = NotificationJobService.class.getSimpleName();
    /**
     * Snapshot of the stored rows, built in doInBackground and read by index from the callbacks.
     * It is not reloaded while the chain runs, so rows added during a run wait for the next one.
     */
    ArrayList<NotifEventModels> list;
    FirebaseJobDispatcher dispatcher;
    /**
     * Kept so that cancelAllJobs, reached later from a network callback, can report the finish for
     * this run.
     */
    JobParameters jobParameters;
    private Dao dao;

    User user;


    @Override
    public boolean onStartJob(JobParameters job) {
        // onStartJob returns true below, so the run stays open until cancelAllJobs calls
        // jobFinished.
        jobParameters = job;
        list = new ArrayList<>();
        dao = DaoManager.getInstance();
        // With no user, or no login, hitNotificationEventService sends nothing.
        user = dao.getUser();

        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        try {
            logicNotificationJobStatus();
        } catch (Exception ignored) {
        }
        return true;
    }

    private void logicNotificationJobStatus() {
        new GetRealmDataAsyncTask().execute();
    }

    private class GetRealmDataAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {

            List<NotificationEventModels> mList = new ArrayList<>();

            // Room is queried here because doInBackground runs off the main thread.
            mList = RoomDBSingleTone.instance(NotificationJobService.this).roomDao().getAllNotificationEventModels();

            for (NotificationEventModels temp : mList) {
                list.add(new NotifEventModels(temp.getId(),
                        temp.getUrl(),
                        temp.getValue(),
                        false));
            }

            // The result depends on the store's row count. For example, three rows give true, and
            // onPostExecute starts the chain at index 0.
            boolean mData = false;
            if (mList != null && mList.size() > 0)
                mData = true;
            else
                Log.e("TAG", "NOTIFICATION VALUES ARE EMPTY");

            return mData;
        }

        @Override
        protected void onPostExecute(Boolean retVal) {
            super.onPostExecute(retVal);

            if (retVal) {
                if (list != null && list.size() > 0)
                    callService(0);
            } else {
                // An empty store ends the run and cancels the recurring job.
                cancelAllJobs("CheckNetUpdateDb");
            }
        }
    }

    private void cancelAllJobs(String tag) {
        // false means this finished run is not rescheduled.
        jobFinished(jobParameters, false);
        if (dispatcher != null) {
            // Every call cancels the fixed tag "CheckNetUpdateDb".
            dispatcher.cancel("CheckNetUpdateDb");
            Logger.log(TAG, "NOTIFICATION SERVICE OFF ");
        }
    }


    private void callService(int pos) {

        try {
            // An index equal to the size means every item was tried. With two items, the callback
            // for index 1 calls with 2, and the run ends.
            if (pos < list.size()) {
                hitNotificationEventService(list.get(pos), pos);
            } else {
                // all pending notifications processed
                cancelAllJobs("notif_update_tag");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private synchronized boolean hitNotificationEventService(final NotifEventModels notifEventModels, int pos) throws Exception {
        // Single-element arrays let the anonymous callback change values whose references are
        // final.
        final boolean[] bool = {false};
        final int[] currentPostion = {pos};
        if (user != null && user.getLogin() != null) {

            String domain = dao.getUserDomain();
            String login = user.getLogin();

            ApiInterface apiService =
                    ApiClientNew.createService(ApiInterface.class, domain + "_" + login, user.getPwd());
            final String id = notifEventModels.getId();
            String url = notifEventModels.getUrl();
            EventNotiRequest eventNotiRequest = null;

            try {
                // The value must be a JSON object with int IdCustomer and JobStatus and string
                // IdJob and timestamp. Bad JSON or a missing key leaves eventNotiRequest null.
                JSONObject object = new JSONObject(notifEventModels.getValue());
                eventNotiRequest = new EventNotiRequest(object.getInt("IdCustomer"),
                        object.getString("IdJob"),
                        object.getInt("JobStatus"),
                        "tech", object.getString("timestamp"));
            } catch (Exception e) {
                Logger.printException(e);
            }
            // An unparsable value is skipped and left in the store, and the chain goes on.
            if (eventNotiRequest != null) {
                // enqueue returns at once, and the next item is started from the callback rather
                // than from this method.
                apiService.notificationEventService(url, eventNotiRequest).enqueue(
                        new Callback<EventNotiResult>() {
                            @Override
                            public void onResponse(Call<EventNotiResult> call, Response<EventNotiResult> response) {
                                // The position advances whatever the HTTP status and result code.
                                currentPostion[0] = currentPostion[0] + 1;
                                if (response.isSuccessful()) {
                                    int result = response.body().getResult();
                                    // Only result 1 removes the stored row.
                                    if (result == 1) {
                                        bool[0] = true;
                                        Logger.log(TAG, "NOTIFICATION STATUS RESULT ====>" + result);
                                        deleteFormDB(id);

                                    } else {
                                        bool[0] = true;
                                        Logger.log(TAG, "NOTIFICATION STATUS RESULT FAILURE====>" + result);
                                    }
                                } else {
                                    // An unsuccessful status keeps the row stored.
                                    bool[0] = false;
                                }
                                callService(currentPostion[0]);
                            }

                            @Override
                            public void onFailure(Call<EventNotiResult> call, Throwable t) {
                                // A network or conversion failure also moves on to the next item
                                // and leaves the row stored.
                                bool[0] = false;
                                currentPostion[0] = currentPostion[0] + 1;
                                callService(currentPostion[0]);
                            }

                        });
            } else {
                callService(pos + 1);
            }
        }
        return bool[0];
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // false means the dispatcher does not retry a stopped run.
        return false;
    }


    /**
     * The delete runs on a new thread because Room rejects main-thread queries by default. The
     * callback that calls this does not wait for the delete to finish.
     */
    public synchronized void deleteFormDB(String idNotif) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RoomDBSingleTone.instance(NotificationJobService.this).roomDao().deteteIDNotificationEventModels(idNotif);
                }
            }).start();
        } catch (Exception e) {
            Logger.printException(e);
        }
    }
}
