/*
 * Robolectric tests of the app-open splash. Starting MainActivity triggers the cold splash through
 * AppOpenAdManager, and returning from the background triggers the hot splash over the game. The
 * MAX ad classes answer loads and shows on the main looper. Each test therefore sets the outcome
 * through StandInFullscreenAd's static hooks, then moves time with the shadow looper. A recorder
 * listener turns the manager's callbacks into strings, so their order and count can be asserted.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.StandInFullscreenAd;
import com.gamelord3d.pool.ballmaster.GameAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.activity.ActivityDelegate;
import app.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdManagerTest {

    /**
     * Filled by recorder in callback order; tests compare it, or count entries in it, after
     * idling.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * Records each splash callback as a short word. A load failure carries its error code, and
     * clicks are not recorded.
     */
    private final AppOpenAdManager.AppOpenSplashListener recorder = new AppOpenAdManager.AppOpenSplashListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            events.add("loaded");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode, String errorMessage) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            events.add("displayed");
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMessage) {
            events.add("display failed");
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            events.add("hidden");
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }
    };

    private static ShadowLooper looper() {
        return shadowOf(Looper.getMainLooper());
    }

    /**
     * Becomes true once the splash hands over, since the delegate's current page is then a
     * GameAct.
     */
    private static boolean onGamePage() {
        return ActivityDelegate.getInstance().getCurrentPage() instanceof GameAct;
    }

    @Before
    public void setUp() {
        // Every test starts from a time limit of 3 and an AppLovin ad paying 0.002. The served
        // values in StandInFullscreenAd are static and would otherwise carry over from an earlier
        // test.
        AppOpenAdManager.getInstance().setRequestOutTime(3);
        StandInFullscreenAd.serve("AppLovin", "", 0.002, "exact");
    }

    /** Loaded, shown and closed by the user; revenue and the creative id reach their listeners. */
    @Test
    public void coldSplashShowsThenHandsOverToTheGame() {
        final List<MaxAd> paid = new ArrayList<MaxAd>();
        final List<String> creativeIds = new ArrayList<String>();
        AppOpenAdManager.getInstance().setRevenueListener(new AppOpenAdManager.RevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                paid.add(ad);
            }
        });
        AppOpenAdManager.getInstance().setAdReviewListener(new AppOpenAdManager.AdReviewListener() {
            @Override
            public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
                creativeIds.add(creativeId + " " + ad.getAdUnitId());
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();

        // idle() runs only the tasks due now. The undelayed load answers and the show is posted at
        // once, but the hide waits USER_CLOSE_MS, so the ad is still up and the game is not shown.
        looper().idle();
        assertFalse(onGamePage());
        // Revenue is paid in the same task that displays the ad, so exactly one payment of the
        // served 0.002 has arrived.
        assertEquals(1, paid.size());
        assertEquals(0.002, paid.get(0).getRevenue(), 0);
        assertEquals(1, creativeIds.size());
        // The review string is the creative id, a space, then the ad's unit id. This checks that
        // the review and revenue listeners saw ads of the same unit.
        assertTrue(creativeIds.get(0).endsWith(" " + paid.get(0).getAdUnitId()));

        // Advancing by the user's closing time fires onAdHidden, and only then does the game page
        // come up.
        looper().idleFor(Duration.ofMillis(StandInFullscreenAd.USER_CLOSE_MS));
        assertTrue(onGamePage());
    }

    /** A failed load hands over at once; no answer hands over at the time limit, at most 8 s. */
    @Test
    public void coldSplashFailingOrTimingOutHandsOverToTheGame() {
        // The next load fails with 204. idle() delivers that failure at once, and the splash hands
        // over without waiting for the time limit.
        StandInFullscreenAd.failNextLoad(204, "no fill");
        Robolectric.buildActivity(MainActivity.class).setup();
        looper().idle();
        assertTrue(onGamePage());

        // A limit of 12 with an answer due only at 20000 ms. The splash is still up at 7900 ms and
        // the game is shown by 8100 ms, so the handover came at an 8000 ms cap rather than at 12.
        AppOpenAdManager.getInstance().setRequestOutTime(12);
        StandInFullscreenAd.answerNextLoadAfter(20000);
        Robolectric.buildActivity(MainActivity.class).setup();
        looper().idleFor(Duration.ofMillis(7900));
        assertFalse(onGamePage());
        looper().idleFor(Duration.ofMillis(200));
        assertTrue(onGamePage());
    }

    /** Without a network the splash starts no request and hands over; an empty unit id loads nothing. */
    @Test
    public void coldSplashWithoutARequest() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the splash starts no request, yet it still hands over to the
        // game after idle().
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        looper().idle();
        assertTrue(onGamePage());

        AppOpenAdManager manager = AppOpenAdManager.getInstance();
        manager.initSplash(activity);
        manager.setAdListener(recorder);
        // An empty unit id is refused with false. Ten seconds, past the 8 s cap, bring no callback
        // at all, not even a failure.
        assertFalse(manager.loadSplash(""));
        looper().idleFor(Duration.ofSeconds(10));
        assertEquals(Collections.emptyList(), events);
    }

    /** Back in the game, the hot splash shows over an overlay; a touch or the ad's end closes it once. */
    @Test
    public void hotSplashClosesOnceAndReloads() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        looper().idleFor(Duration.ofMillis(StandInFullscreenAd.USER_CLOSE_MS));
        assertTrue(onGamePage());
        AppOpenAdManager.getInstance().setAdListener(recorder);
        ViewGroup content = controller.get().findViewById(android.R.id.content);

        // Pause, stop, restart and resume play a return from the background. The hot splash then
        // puts an overlay into the content frame as a second child beside the game view.
        controller.pause().stop().restart().resume();
        assertEquals(2, content.getChildCount());
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (1, 1) on the overlay removes it at once, before the ad itself ends.
        content.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(1, content.getChildCount());
        looper().idleFor(Duration.ofMillis(StandInFullscreenAd.USER_CLOSE_MS));
        // After the ad's own hide there is still only one hidden event: the touch and the ad's end
        // close it once between them. A new load follows, ready for the next return.
        assertEquals(1, Collections.frequency(events, "hidden"));
        assertTrue(events.contains("loaded"));

        events.clear();
        // A second return with no touch: the ad's end after USER_CLOSE_MS removes the overlay,
        // again with a single hidden and a fresh load.
        controller.pause().stop().restart().resume();
        assertEquals(2, content.getChildCount());
        looper().idleFor(Duration.ofMillis(StandInFullscreenAd.USER_CLOSE_MS));
        assertEquals(1, content.getChildCount());
        assertEquals(1, Collections.frequency(events, "hidden"));
        assertTrue(events.contains("loaded"));
    }
}
