/*
 * Launcher screen: it starts Crashlytics through Fabric, sets the toolbar, fills a ViewPager with
 * one fragment that shows a banner ad, and makes the floating button open the stream page through
 * StreamClickListener. On API 24 and up it has NetworkUtil schedule a network-state task in
 * onCreate and cancel it in onDestroy.
 */
package online.zenriren.makkahtvonline;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;
   private SectionsPagerAdapter sectionsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started before the layout is set, so crashes in the rest of onCreate are reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sectionsAdapter= new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager= findViewById(R.id.container);
        viewPager.setAdapter(sectionsAdapter);

        FloatingActionButton myFab = findViewById(R.id.fab);
        myFab.setOnClickListener(new StreamClickListener(this));

        // The same API 24 check guards the cancel in onDestroy, so tasks are only cancelled on
        // versions where they were scheduled.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
            NetworkUtil.scheduleNetworkStateTask(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is empty.
        return true;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
            NetworkUtil.cancelNetworkStateTasks(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * One page only: getCount is 1, getItem turns position 0 into section number 1, and
     * getPageTitle gives a title only for position 0, null otherwise.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
           return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";

            }
            return null;
        }
    }

    /**
     * The section number is stored through setArguments, so it survives fragment recreation, but
     * onCreateView does not read it.
     */
    public static class PlaceholderFragment extends Fragment {
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            // Every time the view is created, the banner in the layout loads an ad with a default
            // request.
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
                AdView adv = rootView.findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adv.loadAd(adRequest);
            }

            return rootView;
        }
    }

}
