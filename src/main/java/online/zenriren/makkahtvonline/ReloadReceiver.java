/*
 * Reloads the activity's URL when asked, or sets reloadPending when offline, when the WebView is
 * missing or when a load is already running, so that NetworkDialogReceiver can redo the reload
 * once the connection returns.
 */
package online.zenriren.makkahtvonline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {

    final WebViewActivity activity;

    ReloadReceiver(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logEvent("WebViewActivity", "onReceive reloadPage");

        boolean online = NetworkUtil.isNetworkConnected(context);

        if (online && activity.webView != null && !activity.webView.isLoading()) {
            activity.webView.loadUrl(activity.url);
        } else {
            activity.reloadPending = true;
        }
    }
}
