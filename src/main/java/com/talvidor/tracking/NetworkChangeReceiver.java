/*
 * Reacts to connectivity broadcasts: once a network is available, it queues the tracking sync job
 * to run immediately and then disables itself, so each return of the network triggers one sync.
 */
package com.talvidor.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.android.job.JobRequest;
import com.talvidor.utils.TalvidorUitls;

/**
 * Enabled while positions wait for a network: when the network is back it runs the tracking
 * sync once, then turns itself off.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TalvidorUitls.isNetworkAvailable(context)) {
            new JobRequest.Builder(TrackingSyncJob.TAG).startNow().build().schedule();
            TalvidorUitls.setDiasableNetworkBroadcastReciver(context);
        }
    }
}
