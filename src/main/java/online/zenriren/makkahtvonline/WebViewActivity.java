/*
 * Full-screen host for an HTML5WebView: it reads the URL from an intent extra, loads it or
 * restores saved state, and shows the web view's root layout. In onResume it checks connectivity
 * to show or dismiss the no-connection dialog and registers local receivers for the connectivity
 * and page-error actions; onPause unregisters them and pauses the web view. Back first leaves
 * fullscreen video.
 */
package online.zenriren.makkahtvonline;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import online.zenriren.makkahtvonline.a.NoConnectionDialogFragment;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends AppCompatActivity {
    String url;
    HTML5WebView webView;
    FrameLayout rootLayout;
   NoConnectionDialogFragment noConnectionDialog = null;
    boolean reloadPending = false;

    BroadcastReceiver internetReceiver = new NetworkDialogReceiver(this);
    BroadcastReceiver errorReceiver = new ReloadReceiver(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key is the url string resource, the same one StreamClickListener writes.
        if (getIntent().hasExtra(getResources().getString(R.string.url)))
        {
            url = getIntent().getExtras().getString(getResources().getString(R.string.url));
        }

        Log.i("WebViewActivity", "onCreate " + url);


        webView = new HTML5WebView(this);
        // When the activity is recreated, the page history comes from the bundle instead of a
        // fresh load; onRestoreInstanceState restores the same bundle again.
        if (savedInstanceState != null)
            webView.restoreState(savedInstanceState);
        else
            webView.loadUrl(url);

        // The web view already sits inside its own layout, so the root layout, not the web view,
        // becomes the content.
        rootLayout = webView.getLayout();
        setContentView(rootLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webView != null) {
            // The web view is destroyed when the window detaches.
            webView.destroy();
        }
    }
    @Override
    public boolean	onKeyDown(int keyCode, KeyEvent event) {

        // While fullscreen video is shown, back only closes it and the event is consumed.
        if(keyCode==KeyEvent.KEYCODE_BACK && webView!=null && webView.hasCustomView()){
            webView.hideCustomView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }

        // Pairs with the registration in onResume, so both receivers get broadcasts only while the
        // activity is resumed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(internetReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && webView != null)
            webView.restoreState(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Connectivity is rechecked on every resume. Offline shows the dialog unless one is already
        // there (also one restored with the activity), and online dismisses one shown earlier.
        noConnectionDialog = (NoConnectionDialogFragment) getSupportFragmentManager().findFragmentByTag("TAG");
        if (!NetworkUtil.isNetworkConnected(this)){
            if (noConnectionDialog == null) {
               noConnectionDialog = NoConnectionDialogFragment.newInstance();
                noConnectionDialog.show(getSupportFragmentManager(), "TAG");
            }
        }
        else if (noConnectionDialog!=null){
                noConnectionDialog.dismiss();
                noConnectionDialog = null;
        }



        if (webView != null) {
            webView.onResume();
        }

        // Registered after connectivity has been checked above.
        LocalBroadcastManager.getInstance(this).registerReceiver(internetReceiver,new IntentFilter(IntentActions.INTERNET_LISTENER_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(errorReceiver,new IntentFilter(IntentActions.ERROR_LOAD_PAGE_ACTION));

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Stores the web view's history in the bundle that onCreate and onRestoreInstanceState
            // read back.
            webView.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("WebViewActivity", "onStart");
    }
    @Override
    public void onStop() {
        super.onStop();
        Log.i("WebViewActivity", "onStop");
    }
}
