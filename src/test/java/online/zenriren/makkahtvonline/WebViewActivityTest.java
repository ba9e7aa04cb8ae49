/*
 * Robolectric tests for the stream screen and its HTML5WebView: loading the URL from the intent,
 * restoring history on recreate, progress and title, fullscreen video and the back key, the
 * location prompt, and the no-connection dialog. Shared helpers here build the screen with URL,
 * switch the active network of the shadow connectivity manager, and look up the dialog after
 * idling the main looper; NetworkTest reuses them. The web view is a Robolectric shadow, so
 * navigation is checked through its recorded loads, history and goBack count rather than real page
 * loads.
 */
package online.zenriren.makkahtvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import online.zenriren.makkahtvonline.a.NoConnectionDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * AWAY is a second page under URL, used to tell whether the screen reloaded the stream URL.
     */
    static final String URL = "https://www.youtube.com/";
    static final String AWAY = URL + "watch";

    /**
     * The URL goes under the key read from R.string.url, as MainActivity's button sends it; setup
     * takes the screen to resumed and visible.
     */
    static ActivityController<WebViewActivity> streamScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WebViewActivity.class).putExtra(app.getString(R.string.url), URL);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    /**
     * Online means connected Wi-Fi info; offline removes the active network entirely, which
     * NetworkUtil.isNetworkConnected treats as not connected.
     */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? NetworkTest.networkInfo(NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * A back key press as a down event only, with no matching up event.
     */
    static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void streamScreenLoadsTheUrlAroundTheWebView() {
        WebViewActivity activity = streamScreen().get();

        // The intent's URL is kept in url and loaded straight away.
        assertEquals(URL, activity.url);
        assertEquals(URL, shadowOf(activity.webView).getLastLoadedUrl());
        // The web view's wrapper layout is the content frame's first child, and the web view
        // itself sits inside the view with id main_content.
        FrameLayout content = activity.findViewById(android.R.id.content);
        assertSame(activity.webView.getLayout(), content.getChildAt(0));
        assertEquals(R.id.main_content, ((View) activity.webView.getParent()).getId());
    }

    @Test
    public void recreatedScreenRestoresHistoryInsteadOfLoading() {
        ActivityController<WebViewActivity> controller = streamScreen();
        // Two history entries give recreate state to save.
        shadowOf(controller.get().webView).pushEntryToHistory(URL);
        shadowOf(controller.get().webView).pushEntryToHistory(AWAY);

        // The recreated screen is expected to restore that history, ending on AWAY, rather than
        // load URL again.
        WebViewActivity recreated = controller.recreate().get();

        assertEquals(AWAY, shadowOf(recreated.webView).getLastLoadedUrl());
        assertTrue(recreated.webView.canGoBack());
    }

    @Test
    public void screenWithoutUrlOpensWithNullUrl() {
        // No intent extra at all: url stays null, yet the layout is still attached.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();

        assertNull(activity.url);
        assertNotNull(activity.webView.getLayout().getParent());
    }

    @Test
    public void pageProgressTitleAndLoadingState() {
        WebViewActivity activity = streamScreen().get();
        HTML5WebView webView = activity.webView;
        ShadowWebView shadow = shadowOf(webView);

        // Progress 40 goes straight to the bar, and the page title becomes the screen title.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, webView.progressBar.getProgress());
        shadow.getWebChromeClient().onReceivedTitle(webView, "Live");
        assertEquals("Live", activity.getTitle().toString());
        // Loading a resource marks the view as loading.
        shadow.getWebViewClient().onLoadResource(webView, URL + "video.js");
        assertTrue(webView.isLoading());

        // Finishing clears loading, zeroes errorCount and hides the bar by making it invisible and
        // zero high.
        shadow.getWebViewClient().onPageFinished(webView, URL);
        assertFalse(webView.isLoading());
        assertEquals(0, webView.errorCount);
        assertEquals(View.INVISIBLE, webView.progressBar.getVisibility());
        assertEquals(0, webView.progressBar.getLayoutParams().height);
    }

    @Test
    public void fullscreenVideoShowsAndBackClosesIt() {
        WebViewActivity activity = streamScreen().get();
        HTML5WebView webView = activity.webView;
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(AWAY);
        // How often each custom view's hide callback ran, one slot per onShowCustomView call.
        final int[] hidden = new int[2];
        View video = new View(activity);

        // The video replaces the web view, which is set GONE, inside the fullscreen frame.
        chrome.onShowCustomView(video, () -> hidden[0]++);
        assertEquals(View.GONE, webView.getVisibility());
        FrameLayout fullscreen = activity.findViewById(R.id.fullscreen_custom_content);
        assertEquals(View.VISIBLE, fullscreen.getVisibility());
        assertSame(video, fullscreen.getChildAt(0));

        // A second custom view while one is up is hidden at once through its own callback, and the
        // first stays in place.
        chrome.onShowCustomView(new View(activity), () -> hidden[1]++);
        assertEquals(1, hidden[1]);
        assertEquals(1, fullscreen.getChildCount());

        // Back while fullscreen hides the first custom view and brings the web view back, without
        // going back in history even though it could.
        activity.getWindow().getDecorView().dispatchKeyEvent(BACK);
        assertEquals(1, hidden[0]);
        assertFalse(webView.hasCustomView());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, fullscreen.getVisibility());
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        // The video loading view is made once and returned again on later calls.
        assertSame(chrome.getVideoLoadingProgressView(), chrome.getVideoLoadingProgressView());
    }

    @Test
    public void backGoesBackAPageUnlessFullscreen() {
        WebViewActivity activity = streamScreen().get();
        HTML5WebView webView = activity.webView;
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(AWAY);

        // With history to go back to, back calls goBack once.
        webView.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // Pushing AWAY again keeps canGoBack true, so a count still at one shows the custom view
        // blocked the back.
        shadowOf(webView).pushEntryToHistory(AWAY);
        shadowOf(webView).getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        webView.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void locationPromptAllowsOnOkAndDeniesOtherwise() {
        WebViewActivity activity = streamScreen().get();
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        final List<String> answers = new ArrayList<>();
        // Records each answer as origin, allow and retain.
        GeolocationPermissions.Callback callback =
                (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);

        chrome.onGeolocationPermissionsShowPrompt(URL, callback);
        // OK allows, Cancel denies, and cancelling the dialog also denies; retain is false every
        // time.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        chrome.onGeolocationPermissionsShowPrompt(URL, callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        chrome.onGeolocationPermissionsShowPrompt(URL, callback);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // Idling above lets the cancel listener run before the list is read.
        assertEquals(List.of(URL + " true false", URL + " false false", URL + " false false"), answers);
    }

    /**
     * Idles first so pending fragment transactions commit; the dialog is found under the tag TAG,
     * and null means none is shown.
     */
    static NoConnectionDialogFragment shownDialog(WebViewActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (NoConnectionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG");
    }

    @Test
    public void noConnectionDialogOffersSettingsAndDismisses() {
        // Offline before the screen starts, so the dialog is up once setup returns.
        setOnline(false);
        ActivityController<WebViewActivity> controller = streamScreen();
        WebViewActivity activity = controller.get();
        AlertDialog dialog = (AlertDialog) shownDialog(activity).getDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shownDialog(activity).isCancelable());
        assertEquals(activity.getString(R.string.warning),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.no_connection),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The negative button opens the system settings screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // The dialog shows again after pause and resume, and its positive button dismisses it.
        controller.pause().resume();
        ((AlertDialog) shownDialog(activity).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(shownDialog(activity));

        // Resuming while still offline brings it back; resuming once online removes it.
        controller.pause().resume();
        assertNotNull(shownDialog(activity));
        setOnline(true);
        controller.pause().resume();
        assertNull(shownDialog(activity));
        // A report without a value counts as offline even though the connectivity service says
        // online, so the dialog returns.
        NetworkTest.sendLocal(IntentActions.INTERNET_LISTENER_ACTION, null);
        assertNotNull(shownDialog(activity));
    }
}
