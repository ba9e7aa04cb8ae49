/*
 * Robolectric tests of the entry screen, each built through setup and then checked for its views,
 * the intent its floating button fires, and its network check. The third test drives the check by
 * hand: it advances main looper time so the scheduled task starts NetworkStateService, runs that
 * service, and reads the local broadcast it sends. It then shows that nothing else starts without
 * more time passing, and that nothing starts after the screen is destroyed.
 */
package online.zenriren.makkahtvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import online.zenriren.makkahtvonline.service.NetworkStateService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void entryScreenShowsToolbarPageAndButton() {
        // setup runs create, start, post-create, resume and visible, so the pager, its first page
        // and the button exist before any assertion.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.getSupportActionBar());
        ViewPager pager = activity.findViewById(R.id.container);
        // One page only, whose title comes from section number 1.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("SECTION 1", pager.getAdapter().getPageTitle(0));
        // Takes the first fragment the manager holds, which is expected to be that page with its
        // section number in its arguments.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof MainActivity.PlaceholderFragment);
        assertEquals(1, page.getArguments().getInt("section_number"));
        assertNotNull(page.getView().findViewById(R.id.adView));
        assertNotNull(activity.findViewById(R.id.fab));
    }

    @Test
    public void buttonOpensTheStream() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.fab).performClick();

        // Pops the intent the click fired; if the click started nothing this is null and the next
        // line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The stream address travels under a key that is itself a string resource, so sender and
        // receiver both read R.string.url.
        assertEquals(activity.getString(R.string.youtube_url),
                started.getStringExtra(activity.getString(R.string.url)));
    }

    @Test
    public void networkCheckRepeatsUntilTheScreenIsDestroyed() {
        // Registered before the screen starts so no report is missed; the list fills only as the
        // main looper delivers local broadcasts.
        List<Intent> reports = NetworkTest.localBroadcasts(IntentActions.INTERNET_LISTENER_ACTION);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Ten seconds of looper time is enough for the task the screen scheduled to come due, at
        // which point the stub scheduler starts the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The stub scheduler passes the task's tag under the extra named tag.
        Intent run = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NetworkStateService.class.getName(), run.getComponent().getClassName());
        assertEquals("NETWORK_STATE", run.getStringExtra("tag"));

        // Runs the service with that same intent as start id 1, so its task runs once,
        // synchronously.
        Robolectric.buildService(NetworkStateService.class, run).create().startCommand(0, 1);
        // Idling delivers the report; Robolectric's default network counts as connected, so the
        // value is true.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).getBooleanExtra(IntentActions.INTERNET_VALUE_KEY, false));

        // The one start was already popped, so any start here would be a second check begun with
        // no time passing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // After destroy, another ten seconds passes and still no service starts, so no check is
        // left pending once the screen is gone.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
