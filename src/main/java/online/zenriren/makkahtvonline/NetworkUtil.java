/*
 * Answers whether the device has a usable active network, and manages a repeating background
 * check. scheduleNetworkStateTask queues one run of NetworkStateService, that service schedules
 * the next run each time it runs, and cancelNetworkStateTasks stops the chain by cancelling every
 * task for that service.
 */
package online.zenriren.makkahtvonline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;

import online.zenriren.makkahtvonline.service.NetworkStateService;

public class NetworkUtil {
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network means offline, and each later flag must also be true, so the first
        // false flag ends the test with false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        }
        boolean isConnected = activeNetwork.isConnected();
        if (!isConnected) {
            return false;
        }
        boolean isAvailable = activeNetwork.isAvailable();
        if (!isAvailable) {
            return false;
        }
        return activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Schedules a one-off network state check
     */
    public static void scheduleNetworkStateTask(Context context) {
        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(context);

        // The execution window runs from zero to ten seconds, so the check happens soon after
        // scheduling, and every scheduled check uses the same fixed tag.
        OneoffTask task = new OneoffTask.Builder()
                .setService(NetworkStateService.class)
                .setTag("NETWORK_STATE")
                .setExecutionWindow(0, 10L)
                .setRequiredNetwork(2)
                .setRequiresCharging(false)
                .build();

        gcmNetworkManager.schedule(task);
    }


    /**
     * Cancels all scheduled network state tasks
     */
    public static void cancelNetworkStateTasks(Context context) {
        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(context);
        gcmNetworkManager.cancelAllTasks(NetworkStateService.class);
    }

}
