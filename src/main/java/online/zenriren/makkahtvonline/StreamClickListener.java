/*
 * Click listener that starts WebViewActivity, putting the youtube_url string as an extra under the
 * key from the url string, which WebViewActivity reads back.
 */
package online.zenriren.makkahtvonline;

import android.content.Intent;
import android.view.View;

class StreamClickListener implements View.OnClickListener{

    final MainActivity activity;
    StreamClickListener(MainActivity activity)
    {
        this.activity = activity;
    }



    @Override
    public void onClick(View view) {
        Intent i = new Intent(activity,WebViewActivity.class);
        i.putExtra(activity.getString(R.string.url),activity.getString(R.string.youtube_url));
        activity.startActivity(i);

    }
}
