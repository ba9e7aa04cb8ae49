/*
 * Runs as a scheduled one-off task that checks connectivity with NetworkUtil.isNetworkConnected.
 * It broadcasts the result locally with the same action and extra as NetworkStateReceiver, so
 * listeners handle polled checks and system events alike.
 */
package online.zenriren.makkahtvonline.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import online.zenriren.makkahtvonline.AppLog;
import online.zenriren.makkahtvonline.IntentActions;
import online.zenriren.makkahtvonline.NetworkUtil;

public class NetworkStateService extends GcmTaskService {
    private static final String TAG = "NetworkStateService";

    @Override
    public int onRunTask(TaskParams taskParams) {
        AppLog.logEvent(TAG, "onRunTask");
        Intent intent = new Intent(IntentActions.INTERNET_LISTENER_ACTION);

        boolean online = NetworkUtil.isNetworkConnected(this);

        intent.putExtra(IntentActions.INTERNET_VALUE_KEY, online);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // schedule next task
        NetworkUtil.scheduleNetworkStateTask(this);
        // Reporting success tells GcmNetworkManager that this run is finished, so the run is not
        // retried. Repetition comes only from the rescheduling above, which continues until
        // cancelNetworkStateTasks is called.
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
