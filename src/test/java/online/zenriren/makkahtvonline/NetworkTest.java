/*
 * Robolectric tests for how the stream screen reacts to the network: system connectivity
 * broadcasts, local broadcasts on the app's own actions, and load errors reported through the web
 * view client. Static helpers build fake network info, failed requests and errors, capture or send
 * local broadcasts, and idle the main looper after each send so receivers and dialog transactions
 * run before assertions. The screen itself, the fixed URL, AWAY and the online switch come from
 * WebViewActivityTest, while networkInfo, localBroadcasts and sendLocal here are reused by that
 * class and by MainActivityTest.
 */
package online.zenriren.makkahtvonline;

import static online.zenriren.makkahtvonline.WebViewActivityTest.AWAY;
import static online.zenriren.makkahtvonline.WebViewActivityTest.URL;
import static online.zenriren.makkahtvonline.WebViewActivityTest.setOnline;
import static online.zenriren.makkahtvonline.WebViewActivityTest.shownDialog;
import static online.zenriren.makkahtvonline.WebViewActivityTest.streamScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import online.zenriren.makkahtvonline.a.NoConnectionDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * The application of the current test; Robolectric makes a new one for each test.
     */
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Wi-Fi info whose detailed state follows the given state: CONNECTED maps to CONNECTED,
     * anything else to DISCONNECTED; true marks it available.
     */
    static NetworkInfo networkInfo(NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    /** A failed request for the page itself or for one of its resources, as the web engine reports it. */
    static WebResourceRequest failedRequest(boolean mainFrame) {
        // The proxy answers isForMainFrame with mainFrame and every other method with the parsed
        // URL, which suits getUrl.
        return (WebResourceRequest) Proxy.newProxyInstance(NetworkTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : Uri.parse(URL));
    }

    /**
     * A host lookup failure, the error a web view reports when a name cannot be resolved, used
     * here as the offline error.
     */
    static final WebResourceError OFFLINE = new WebResourceError() {
        @Override
        public int getErrorCode() {
            return WebViewClient.ERROR_HOST_LOOKUP;
        }

        @Override
        public CharSequence getDescription() {
            return "net::ERR_NAME_NOT_RESOLVED";
        }
    };

    /**
     * The receiver stays registered for the rest of the test, and the returned list grows only
     * when the main looper runs.
     */
    static List<Intent> localBroadcasts(String action) {
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    /**
     * Null leaves the value extra out altogether, which receivers handle differently from false;
     * idling then delivers the broadcast and runs whatever it triggers.
     */
    static void sendLocal(String action, Boolean online) {
        Intent intent = new Intent(action);
        if (online != null) {
            intent.putExtra(IntentActions.INTERNET_VALUE_KEY, online.booleanValue());
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sent through the app context, so any receiver for the connectivity action gets it even with
     * no screen open; null info goes in as a null extra.
     */
    void sendConnectivityChange(NetworkInfo info, boolean noConnectivity) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The last URL passed to loadUrl, which is how these tests tell a reload of URL from staying
     * on AWAY.
     */
    static String lastLoaded(WebViewActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void connectivityChangeShowsAndDismissesTheDialog() {
        WebViewActivity activity = streamScreen().get();

        // No info with the no-connectivity flag set counts as offline and brings the dialog up.
        sendConnectivityChange(null, true);
        assertNotNull(shownDialog(activity));

        // Connected info with the flag clear dismisses it.
        sendConnectivityChange(networkInfo(NetworkInfo.State.CONNECTED), false);
        assertNull(shownDialog(activity));
    }

    @Test
    public void loadErrorReloadsThePage() {
        WebViewActivity activity = streamScreen().get();
        // Moving to AWAY first means a later URL can only come from the error handling loading the
        // stream again.
        activity.webView.loadUrl(AWAY);

        // A main-frame host lookup failure; idling lets the resulting report and reload run.
        shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, failedRequest(true), OFFLINE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(URL, lastLoaded(activity));
    }

    @Test
    public void networkDialogReceiverCases() {
        WebViewActivity activity = streamScreen().get();

        // A report without a value extra is treated as offline and shows the dialog.
        sendLocal(IntentActions.INTERNET_LISTENER_ACTION, null);
        NoConnectionDialogFragment dialog = shownDialog(activity);
        assertNotNull(dialog);
        // A second offline report keeps the same dialog instance and adds no fragment, so repeated
        // reports never stack dialogs.
        sendLocal(IntentActions.INTERNET_LISTENER_ACTION, false);
        assertSame(dialog, shownDialog(activity));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        // Coming back online with no load error pending dismisses the dialog but leaves the web
        // view on AWAY.
        activity.webView.loadUrl(AWAY);
        sendLocal(IntentActions.INTERNET_LISTENER_ACTION, true);
        assertNull(shownDialog(activity));
        assertEquals(AWAY, lastLoaded(activity));

        // Here an error report arrives while offline, so the later return to online reloads the
        // stream URL.
        setOnline(false);
        sendLocal(IntentActions.ERROR_LOAD_PAGE_ACTION, null);
        sendLocal(IntentActions.INTERNET_LISTENER_ACTION, false);
        assertNotNull(shownDialog(activity));
        // setOnline keeps the connectivity service in line with the broadcast value.
        setOnline(true);
        sendLocal(IntentActions.INTERNET_LISTENER_ACTION, true);
        assertNull(shownDialog(activity));
        assertEquals(URL, lastLoaded(activity));
    }

    @Test
    public void reloadReceiverCases() {
        ActivityController<WebViewActivity> controller = streamScreen();
        WebViewActivity loading = controller.get();
        // A resource load marks the page as still loading, so the error report keeps AWAY and sets
        // reloadPending instead of reloading.
        loading.webView.loadUrl(AWAY);
        shadowOf(loading.webView).getWebViewClient().onLoadResource(loading.webView, AWAY);
        sendLocal(IntentActions.ERROR_LOAD_PAGE_ACTION, null);
        assertEquals(AWAY, lastLoaded(loading));
        assertTrue(loading.reloadPending);
        controller.pause();

        WebViewActivity offline = streamScreen().get();
        // This second screen is offline when the error arrives and likewise only sets
        // reloadPending.
        offline.webView.loadUrl(AWAY);
        setOnline(false);
        sendLocal(IntentActions.ERROR_LOAD_PAGE_ACTION, null);
        assertEquals(AWAY, lastLoaded(offline));
        assertTrue(offline.reloadPending);
    }

    @Test
    public void errorsAreReportedTenTimesPerFinishedPage() {
        // Captured from before the screen exists, so every report counts.
        List<Intent> reported = localBroadcasts(IntentActions.ERROR_LOAD_PAGE_ACTION);
        WebViewActivity activity = streamScreen().get();
        HTML5WebView webView = activity.webView;

        // A failed resource request, not the main frame, reports nothing.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, failedRequest(false), OFFLINE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, reported.size());
        // Eleven main-frame failures give only ten reports: at most ten per page.
        for (int i = 0; i < 11; i++) {
            shadowOf(webView).getWebViewClient().onReceivedError(webView, failedRequest(true), OFFLINE);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, reported.size());

        // Finishing a page resets errorCount to 0, so the next failure is reported again, making
        // eleven.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, failedRequest(true), OFFLINE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, reported.size());
    }

    @Test
    public void networkStateReceiverTurnsExtrasIntoOnlineValue() {
        List<Intent> values = localBroadcasts(IntentActions.INTERNET_LISTENER_ACTION);

        // The expected values in order: connected info with the flag clear gives true,
        // disconnected info gives false, and the flag set wins over connected info, giving false.
        sendConnectivityChange(networkInfo(NetworkInfo.State.CONNECTED), false);
        sendConnectivityChange(networkInfo(NetworkInfo.State.DISCONNECTED), false);
        sendConnectivityChange(networkInfo(NetworkInfo.State.CONNECTED), true);
        // A broadcast with neither extra yields a report with no value extra at all.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, values.size());
        assertTrue(values.get(0).getBooleanExtra(IntentActions.INTERNET_VALUE_KEY, false));
        assertFalse(values.get(1).getBooleanExtra(IntentActions.INTERNET_VALUE_KEY, true));
        assertFalse(values.get(2).getBooleanExtra(IntentActions.INTERNET_VALUE_KEY, true));
        assertFalse(values.get(3).hasExtra(IntentActions.INTERNET_VALUE_KEY));
    }

    @Test
    public void networkCountsAsConnectedOnlyWhenActiveAndConnected() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric starts each test with a connected active network.
        assertTrue(NetworkUtil.isNetworkConnected(app));

        // No active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkConnected(app));

        // So does an active network that is not connected.
        shadowOf(cm).setActiveNetworkInfo(networkInfo(NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtil.isNetworkConnected(app));
    }
}
