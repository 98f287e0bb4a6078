/*
 * Sends stored notification events to the server as a job, checking connectivity first and using a
 * shared counter to track position. onStartJob starts a thread that loads the user and checks the
 * network; with no network the run finishes and asks to be rescheduled. Otherwise a background
 * task loads the rows, and fowardLoop sends them one by one. Each callback, or deleteFormDB after
 * a result of 1, calls fowardLoop again, which sends list item count until count reaches the list
 * size or maxValue reaches zero. The run then finishes without a reschedule, and the service stops
 * itself.
 */
package com.talvidor.JobDispatcher;

import android.os.AsyncTask;
import android.util.Log;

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
import com.talvidor.utils.TalvidorUitls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduledJobServiceOld extends JobService {

    private static final String TAG = ScheduledJobServiceOld.class.getSimpleName();
    ArrayList<NotifEventModels> list;
    User user;
    /**
     * Index of the next item to send. Only hitNotiEventService advances it, and it does so before
     * the request goes out.
     */
    int count = 0;
    /**
     * Number of items left, set to the row count by the loader and decreased once per send; zero
     * or less ends the loop. For example, with 3 rows, after three sends count is 3 and maxValue
     * is 0, so either check stops the run.
     */
    int maxValue = 0;
    private Dao dao;


    @Override
    public boolean onStartJob(final JobParameters params) {
        // Setup runs on a new thread, and onStartJob returns true so the run stays open until
        // stopJob calls jobFinished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                list = new ArrayList<>();

                dao = DaoManager.getInstance();
                user = dao.getUser();
                checkNetUpdateNotification(params);
            }
        }).start();

        return true;
    }

    public void checkNetUpdateNotification(JobParameters params) {
        try {
            Logger.log(TAG, "ScheduledJobService completeJob: jobStarted");
            if (TalvidorUitls.isNetworkAvailable(this)) {
                new GetRealmDataAsyncTask(params).execute();
            } else {
                // true asks the dispatcher to retry the run later, and stopJob then skips
                // stopSelf.
                stopJob(params, true);
                Logger.log(TAG, "ScheduledJobService no internet: rescheduled");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here ends the run without a retry.
            stopJob(params, false);
        }
    }

    private class GetRealmDataAsyncTask extends AsyncTask<Void, Void, Boolean> {

        JobParameters parameters;

        public GetRealmDataAsyncTask(JobParameters params) {
            parameters = params;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The list is rebuilt here, replacing the one made in onStartJob.
            list = new ArrayList<>();
            List<NotificationEventModels> mList = new ArrayList<>();

            mList = RoomDBSingleTone.instance(ScheduledJobServiceOld.this).roomDao().getAllNotificationEventModels();

            for (NotificationEventModels temp : mList) {
                list.add(new NotifEventModels(temp.getId(),
                        temp.getUrl(),
                        temp.getValue(),
                        false));
            }

            if (mList != null && mList.size() > 0)
                maxValue = mList.size();
            else
                maxValue = 0;

            Logger.log(TAG, "ScheduledJobService Size id the item in local db is :" + mList.size());

            boolean mData = false;
            // The result follows list, which holds one entry per row in mList.
            if (list != null && list.size() > 0)
                mData = true;
            return mData;
        }

        @Override
        protected void onPostExecute(Boolean retVal) {
            super.onPostExecute(retVal);

            if (retVal)
                fowardLoop(parameters);
            else {
                stopJob(parameters, false);
                Logger.log(TAG, "ScheduledJobService Turn Off the scheduler job :");

            }
        }
    }

    public synchronized void deleteFormDB(final String idNotif, final JobParameters parameters) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RoomDBSingleTone.instance(ScheduledJobServiceOld.this).roomDao().deteteIDNotificationEventModels(idNotif);
                    List<NotificationEventModels> mList = new ArrayList<>();
                    mList = RoomDBSingleTone.instance(ScheduledJobServiceOld.this).roomDao().getAllNotificationEventModels();
                    Log.e("del", mList.toString());
                }
            }).start();
        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            // finally runs right after the thread starts, so the next send does not wait for the
            // delete to finish.
            fowardLoop(parameters);
        }
    }


    private void stopJob(JobParameters job, boolean wantsReschedule) {
        Logger.log(TAG, "ScheduledJobService job stop called: " + wantsReschedule);
        // jobFinished reports the end of the run; when no reschedule is wanted, the service also
        // stops itself.
        jobFinished(job, wantsReschedule);

        if (!wantsReschedule) {
            stopSelf();
        }
    }

    private void fowardLoop(JobParameters parameters) {
        Logger.log(TAG, "ScheduledJobService maxValue: " + maxValue);
        // The maxValue check comes first, and count against the list size is checked next, so
        // reaching either bound ends the run.
        if (maxValue <= 0)
            stopJob(parameters, false);
        else {
            if (count >= list.size()) {
                stopJob(parameters, false);
            } else {
                try {
                    // Exceptions from building or queuing the request are dropped here.
                    hitNotiEventService(list.get(count), count, parameters);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private synchronized void hitNotiEventService(final NotifEventModels notifEventModels, int pos, final JobParameters parameters) throws Exception {
        if (user != null && user.getLogin() != null) {
            // Both counters change before the request is made, so every outcome, including an
            // unparsable value, moves to the next item when fowardLoop runs again.
            count++;
            maxValue--;
            String domain = dao.getUserDomain();
            String login = user.getLogin();

            ApiInterface apiService =
                    ApiClientNew.createService(ApiInterface.class, domain + "_" + login, user.getPwd());
            final String id = notifEventModels.getId();
            String url = notifEventModels.getUrl();
            EventNotiRequest eventNotiRequest = null;
            try {
                // The value must be a JSON object with int IdCustomer and JobStatus and string
                // IdJob and timestamp. Otherwise eventNotiRequest stays null.
                JSONObject object = new JSONObject(notifEventModels.getValue());
                eventNotiRequest = new EventNotiRequest(object.getInt("IdCustomer"),
                        object.getString("IdJob"),
                        object.getInt("JobStatus"),
                        "tech", object.getString("timestamp"));
            } catch (Exception e) {
                Logger.printException(e);
            }
            if (eventNotiRequest != null) {
                apiService.notificationEventService(url, eventNotiRequest).enqueue(
                        new Callback<EventNotiResult>() {
                            @Override
                            public void onResponse(Call<EventNotiResult> call, Response<EventNotiResult> response) {
                                if (response.isSuccessful()) {
                                    int result = response.body().getResult();
                                    // Only result 1 deletes the row and continues the loop through
                                    // deleteFormDB. Other codes and unsuccessful statuses keep the
                                    // row stored and move on to the next item.
                                    if (result == 1) {
                                        Logger.log(TAG, "ScheduledJobService EventNotiResult Success ====>" + result);
                                        deleteFormDB(id, parameters);
                                    } else {
                                        Logger.log(TAG, "ScheduledJobService EventNotiResult failure :" + result);
                                        fowardLoop(parameters);
                                    }
                                } else {
                                    Logger.log(TAG, "ScheduledJobService EventNotiResult response failure :" + response);
                                    fowardLoop(parameters);
                                }
                            }

                            @Override
                            public void onFailure(Call<EventNotiResult> call, Throwable t) {
                                // A network or conversion failure keeps the row stored and
                                // continues with the next item.
                                Logger.log(TAG, "ScheduledJobService EventNotiResult Exception :" + t);
                                fowardLoop(parameters);
                            }

                        });
            } else {
                // When the value cannot be parsed, the row stays in the store and the loop goes
                // on.
                fowardLoop(parameters);
            }
        }
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // false means the dispatcher does not retry a stopped run.
        return false;
    }
}
