/*
 * A WebView that builds its own screen: a root FrameLayout holding an inflated layout with a
 * content container, a fullscreen container and a progress bar, and the web view adds itself to
 * the content container. Callers therefore show getLayout(), not the web view itself. The inner
 * chrome client swaps the web view for a fullscreen custom view (such as a video) and back, asks
 * the user about geolocation, puts page titles on the host Activity and feeds load progress to the
 * bar. PageWebViewClient writes the package-private loading flag, error counter and progress bar
 * directly. The context must be an Activity, since setup and onReceivedTitle cast it.
 */
package online.zenriren.makkahtvonline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class HTML5WebView extends WebView {
    private Context context;
    private FrameLayout rootLayout;
    private RelativeLayout screenLayout;
    private FrameLayout contentContainer;
    private FrameLayout fullscreenContainer;
    private View customView;
    private VideoChromeClient chromeClient;
    /**
     * Shared match-parent parameters for adding the screen layout to the root; being static, every
     * instance uses the same object.
     */
    static final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Given by WebView along with the custom view and set together with customView, so it is
     * non-null whenever customView is; it is called when the custom view is removed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Package-private so PageWebViewClient can hide and collapse it when a page finishes.
     */
    ProgressBar progressBar;
    boolean loading = false;
    /**
     * Main-frame errors reported since the last finished page; PageWebViewClient increments it and
     * resets it to 0 in onPageFinished.
     */
    int errorCount = 0;

    /**
     * Upper bound on errorCount: once 10 errors are reported without a finished page, further
     * main-frame errors are not broadcast.
     */
    final int maxRetries = 10;

    public HTML5WebView(Context context) {
        super(context);
        setup(context);
    }

    private void setup(Context context) {
        this.context = context;
        // Throws ClassCastException when the view is built with a non-Activity context.
        Activity activity = (Activity)this.context;
        rootLayout = new FrameLayout(context);
        LayoutInflater li = LayoutInflater.from(activity);
        // Inflated with no parent, so the root's XML layout_ attributes are dropped; it gets the
        // match-parent parameters when it is added to the root below.
        screenLayout = (RelativeLayout) li.inflate(R.layout.custom_screen, null);
        contentContainer = screenLayout.findViewById(R.id.main_content);
        fullscreenContainer = screenLayout.findViewById(R.id.fullscreen_custom_content);

        rootLayout.addView(screenLayout, fullscreenParams);
        progressBar = screenLayout.findViewById(R.id.progressBar);

        WebSettings s = getSettings();
        // Wide viewport plus overview mode make pages open zoomed out to fit the screen width;
        // JavaScript and DOM storage are on, and file access is off.
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSaveFormData(true);
        s.setJavaScriptEnabled(true);

        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setAllowFileAccess(false);
        s.setDomStorageEnabled(true);

        chromeClient = new VideoChromeClient();
        setWebChromeClient(chromeClient);

        // The client keeps this instance so it can update the loading state and progress bar.
        setWebViewClient(new PageWebViewClient(this));

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // After this the web view has a parent, so the activity must set the root layout as its
        // content.
        contentContainer.addView(this);
    }

    /**
     * Lets the activity leave fullscreen through the same teardown WebView itself triggers.
     */
    public void hideCustomView() {
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
    }
    public boolean hasCustomView(){
        return customView != null;
    }
    public boolean isLoading() {
        return loading;
    }

    public FrameLayout getLayout(){
        return rootLayout;
    }

    public RelativeLayout getLayoutDaughter() {
        return screenLayout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through page history only when no custom view is shown and history exists;
        // otherwise the event goes to super so the activity can handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView == null && this.canGoBack()) {
                this.goBack();
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            Log.i("", "ACTION_UP");
        }
        return super.onKeyDown(keyCode,event);
    }
    public void setLoading(boolean isLoading) {
        loading = isLoading;
    }
    private class VideoChromeClient extends WebChromeClient {

        private View loadingProgressView;


        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once on first request and reused afterwards.
            if (loadingProgressView == null)
            {

                LayoutInflater inflater = LayoutInflater.from(context);
                loadingProgressView = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return loadingProgressView;
        }
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // OK grants and Cancel or dismissing the dialog denies; retain is false, so the choice
            // is not remembered and the same origin is asked again next time.
            new AlertDialog.Builder(context)
                    .setMessage(origin + " wants to use your location.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }
        @Override
        public void onHideCustomView() {
            System.out.println("customview hide");
            // Nothing to do when no custom view is shown, so calling it twice is harmless.
            if (customView == null)
                return;
            customView.setVisibility(View.GONE);

            fullscreenContainer.removeView(customView);
            customView = null;
            fullscreenContainer.setVisibility(View.GONE);
            // Tells WebView that fullscreen has ended before the web view is made visible again.
            customViewCallback.onCustomViewHidden();

            setVisibility(View.VISIBLE);
        }


        @Override
        public void onProgressChanged(WebView view, int progress) {

            AppLog.logEvent("HTML5WebView", "progress " + progress);
            if (progressBar!=null){
                // WebView reports progress from 0 to 100, matching a bar whose maximum is 100.
                progressBar.setProgress(progress);
            }
        }



        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity)context).setTitle(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The web view is hidden even when the new view is refused below, in which case the
            // existing custom view stays on screen.
            HTML5WebView.this.setVisibility(View.GONE);

            // Only one custom view at a time: a second request is refused at once through its own
            // callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            fullscreenContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            fullscreenContainer.setVisibility(View.VISIBLE);
        }
    }
}
