/*
 * Reacts to a local connectivity broadcast for the owning WebViewActivity. Going offline shows one
 * NoConnectionDialogFragment, kept in the activity's noConnectionDialog field so that repeated
 * offline broadcasts do not stack dialogs. Coming back online dismisses that dialog and clears the
 * field. After reconnecting, the page is reloaded only when reloadPending records a skipped
 * reload, and only if the WebView exists and is not already loading.
 */
package online.zenriren.makkahtvonline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import online.zenriren.makkahtvonline.a.NoConnectionDialogFragment;

class NetworkDialogReceiver extends BroadcastReceiver {
    final WebViewActivity activity;

    NetworkDialogReceiver(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without this extra counts as offline, so an intent that carries no state
        // shows the dialog.
        boolean online = intent.getBooleanExtra(IntentActions.INTERNET_VALUE_KEY, false);

        if (online && activity.noConnectionDialog != null) {
            activity.noConnectionDialog.dismiss();
            activity.noConnectionDialog = null;
            // ReloadReceiver sets reloadPending when it could not reload. If it is not set, there is
            // nothing to redo.
            if (!activity.reloadPending) {
                return;
            } else {
                if (activity.webView != null && !activity.webView.isLoading()) {
                    activity.webView.loadUrl(activity.url);
                }
                return;
            }
        }

        if (!online && activity.noConnectionDialog == null) {
            activity.noConnectionDialog = NoConnectionDialogFragment.newInstance();
            activity.noConnectionDialog.show(activity.getSupportFragmentManager(), "TAG");
            return;
        }

        if (!online) {
            return;
        }

        if (activity.noConnectionDialog != null) {
            return;
        }

        if (!activity.reloadPending) {
            return;
        }
        if (activity.webView != null && !activity.webView.isLoading()) {
            activity.webView.loadUrl(activity.url);
        }
    }

}
