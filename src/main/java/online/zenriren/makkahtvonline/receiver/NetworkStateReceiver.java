/*
 * Turns a system connectivity change into a local INTERNET_LISTENER_ACTION broadcast that carries
 * a single online flag for the app's own receivers.
 */
package online.zenriren.makkahtvonline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import online.zenriren.makkahtvonline.AppLog;
import online.zenriren.makkahtvonline.IntentActions;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logMessage("app", "Network connectivity change");
        Intent localIntent = new Intent(IntentActions.INTERNET_LISTENER_ACTION);
        // The flag is online only when the attached NetworkInfo is present and CONNECTED, and a
        // connecting state or missing info counts as offline. With no extras at all, the flag is
        // left unset, which NetworkDialogReceiver reads as offline.
        if (intent.getExtras() != null) {
            NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                localIntent.putExtra(IntentActions.INTERNET_VALUE_KEY, true);
            } else {
                localIntent.putExtra(IntentActions.INTERNET_VALUE_KEY, false);
            }
        }
        // The no-connectivity extra overrides the NetworkInfo result and forces offline even when
        // CONNECTED was seen.
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            localIntent.putExtra(IntentActions.INTERNET_VALUE_KEY, false);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);

    }
}
