/*
 * WebViewClient bound to one HTML5WebView whose loading flag, error counter and progress bar it
 * updates. Errors of the page itself are sent as a local broadcast of ERROR_LOAD_PAGE_ACTION,
 * which WebViewActivity receives while resumed.
 */
package online.zenriren.makkahtvonline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

class PageWebViewClient extends WebViewClient {

    final HTML5WebView webView;

    PageWebViewClient(HTML5WebView webView)
    {
        this.webView = webView;
    }

    @Override
    public void onLoadResource (WebView view, String url)
    {
        // Called for every resource, sub-resources included, so a load after onPageFinished sets
        // the flag back to true.
        webView.setLoading(true);
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A finished page starts a fresh run of up to maxRetries reported errors.
        webView.errorCount = 0;
        webView.setLoading(false);
        webView.progressBar.setVisibility(View.INVISIBLE);
        // The cast needs the bar's parent to be a RelativeLayout; height 0 collapses it as well as
        // hiding it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)webView.progressBar.getLayoutParams();
        lp.height=0;
        webView.progressBar.setLayoutParams(lp);
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only the first 10 errors of the page itself since the last finished page are reported;
        // a failed sub-resource leaves the page as it is.
        if (request.isForMainFrame() && webView.errorCount < webView.maxRetries) {
            webView.errorCount++;
            AppLog.logEvent( "HTML5WebView", "onReceivedError");
            Intent intent = new Intent(IntentActions.ERROR_LOAD_PAGE_ACTION);
            // LocalBroadcastManager delivers only to receivers registered in this process.
            LocalBroadcastManager.getInstance(webView.getContext()).sendBroadcast(intent);
            webView.setLoading(false);
        }
    }
}
