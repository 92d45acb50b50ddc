/*
 * Robolectric tests of the MAX rewarded-video adapter, driven the way the mediation core drives
 * it: build configs, create the adapter, call startRequest, wait, call startShowAd. The core
 * listener records results as strings. The adapter's reports are read back from the AdsReport log
 * tag, so ShadowLog is cleared wherever a test must see only later reports. Each test first sets
 * the network, revenue and delay that StandInFullscreenAd serves on the main looper. Reports give
 * money as revenue times one million, so 0.0025 appears as 2500.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.ads.StandInFullscreenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.activity.MainActivity;
import config.AdPlatConfig;
import config.VideoAdzConfig;
import listeners.VideoCoreListener;

/** The test plays the mediation core: configs, a listener, the adapter, a request, a show. */
@RunWith(RobolectricTestRunner.class)
public class MaxRewardedVideoAdapterTest {

    /**
     * Core callbacks in arrival order; a success string carries the price the adapter passed.
     */
    private final List<String> events = new ArrayList<String>();

    private final VideoCoreListener core = new VideoCoreListener() {
        @Override
        public void onReceiveAdSuccess(AdapterBase<?, ?> adapter, double price) {
            events.add("success " + price);
        }

        @Override
        public void onReceiveAdFailed(AdapterBase<?, ?> adapter, String error) {
            events.add("failed " + error);
        }

        @Override
        public void onClickAd(AdapterBase<?, ?> adapter) {
            events.add("clicked");
        }

        @Override
        public void onShowAdError(AdapterBase<?, ?> adapter, int code, String message) {
            events.add("show error");
        }

        @Override
        public void onVideoStarted(AdapterBase<?, ?> adapter) {
            events.add("started");
        }

        @Override
        public void onCloseVideoAd(AdapterBase<?, ?> adapter) {
            events.add("closed");
        }

        @Override
        public void onVideoCompleted(AdapterBase<?, ?> adapter) {
            events.add("completed");
        }

        @Override
        public void onVideoRewarded(AdapterBase<?, ?> adapter, String rewardName) {
            events.add("rewarded");
        }
    };

    private MainActivity activity;

    private static ShadowLooper looper() {
        return shadowOf(Looper.getMainLooper());
    }

    /** The app is up and its splash is over before the core asks for a video. */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting USER_CLOSE_MS lets the splash ad hide and the game come up. Clearing the log
        // drops the splash's reports, so reported() sees only this test's.
        looper().idleFor(Duration.ofMillis(StandInFullscreenAd.USER_CLOSE_MS));
        ShadowLog.clear();
    }

    /**
     * Builds the configs as the core would hand them. Tests pass null for no price filter, or a
     * map keyed by plat id.
     */
    private MaxRewardedVideoAdapter adapter(String adIdVals, HashMap<Integer, Double> priceFilterMap) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = MaxRewardedVideoAdapter.ADPLAT_C2S_ID;
        plat.adIdVals = adIdVals;
        plat.bidding = 1;
        VideoAdzConfig adz = new VideoAdzConfig();
        adz.adzType = 4;
        adz.adzCode = "reward_video";
        adz.priceFilterMap = priceFilterMap;
        return new MaxRewardedVideoAdapter(activity, adz, plat, core);
    }

    /**
     * Returns the first AdsReport message that starts with the event followed by a space, or null
     * if none does.
     */
    private static String reported(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsReport")) {
            if (item.msg.startsWith(event + " ")) {
                return item.msg;
            }
        }
        return null;
    }

    /**
     * 500 ms lets the undelayed load answer. 2000 ms covers the 1000 ms USER_CLOSE_MS plus the
     * hide, so every show report is logged before this returns.
     */
    private void requestAndShow(MaxRewardedVideoAdapter adapter) {
        assertTrue(adapter.startRequest());
        looper().idleFor(Duration.ofMillis(500));
        adapter.startShowAd();
        looper().idleFor(Duration.ofMillis(2000));
    }

    @Test
    public void requestLoadsShowsAndRewards() {
        StandInFullscreenAd.serve("AppLovin", "", 0.002, "exact");
        MaxRewardedVideoAdapter adapter = adapter("unit-play", null);
        assertTrue(adapter.startRequest());
        looper().idleFor(Duration.ofMillis(500));
        assertTrue(adapter.isLoaded());
        assertEquals(Arrays.asList("success 0.002"), events);

        adapter.startShowAd();
        // The ad displays and rewards in one posted task and hides 1000 ms later, which is why
        // "closed" follows started, completed and rewarded.
        looper().idleFor(Duration.ofMillis(StandInFullscreenAd.USER_CLOSE_MS));
        assertEquals(Arrays.asList("success 0.002", "started", "completed", "rewarded", "closed"), events);
    }

    /** The timed-out request's ad is cached; the next request of its pid takes it without loading, and its revenue. */
    @Test
    public void timedOutAdServesTheNextRequest() {
        StandInFullscreenAd.serve("AppLovin", "", 0.004, "exact");
        // The load answers only at 15000 ms. At 10 s the request is still running; by 15 s it has
        // ended with no callback to the core, neither success nor failure.
        StandInFullscreenAd.answerNextLoadAfter(15000);
        MaxRewardedVideoAdapter first = adapter("unit-late", null);
        assertTrue(first.startRequest());
        looper().idleFor(Duration.ofSeconds(10));
        assertTrue(first.isRequestingC2SInstanceAds());
        looper().idleFor(Duration.ofSeconds(5));
        assertFalse(first.isRequestingC2SInstanceAds());
        assertTrue(events.isEmpty());

        ShadowLog.clear();
        // A second adapter on the same unit id but with another adz code. The log is cleared first
        // so the checks below see only this adapter's reports.
        MaxRewardedVideoAdapter second = adapter("unit-late", null);
        second.adzConfig.adzCode = "reward_again";
        assertTrue(second.startRequest());
        looper().idleFor(Duration.ofMillis(500));
        // Within 500 ms the test expects a success at the earlier ad's 0.004 and an emptied cache
        // entry for the unit. It also expects no childBidRequest report for reward_again, so no
        // new load was started.
        assertEquals(Arrays.asList("success 0.004"), events);
        assertTrue(second.isLoaded());
        assertNull(MaxAdsCacheManager.getMaxAds("unit-late"));
        assertNull(reported("childBidRequest plat 859 adz reward_again"));

        // The ad's revenue is the request's that took it.
        second.startShowAd();
        looper().idleFor(Duration.ofMillis(2000));
        // The expected [4000] is 0.004 times one million, reported under reward_again, the adz
        // code of the request that took the ad.
        assertEquals("unionAdvPrice plat 859 adz reward_again [4000]", reported("unionAdvPrice plat 859"));
    }

    /** The exchange's revenue is this adapter's price, another network's its own; a filter holds it back. */
    @Test
    public void revenueIsReportedByNetworkUnlessFiltered() {
        // For an exchange ad of 0.0025 the test expects advPrice [2500, 1], unionAdvPrice [2500],
        // no subPlatPrice, and a maxAppPurchase ending in true.
        StandInFullscreenAd.serve("APPLOVIN_EXCHANGE", "", 0.0025, "exact");
        requestAndShow(adapter("unit-pay", null));
        assertEquals("advPrice plat 859 adz reward_video [2500, 1]", reported("advPrice plat 859 adz reward_video"));
        assertEquals("unionAdvPrice plat 859 adz reward_video [2500]", reported("unionAdvPrice plat 859 adz reward_video"));
        assertNull(reported("subPlatPrice"));
        assertTrue(reported("maxAppPurchase").endsWith(", true]"));

        ShadowLog.clear();
        // For another network with placement mtg-7 at 0.003, subPlatPrice must name the placement,
        // 3000 and the unit. unionAdvPrice carries 3000, and advPrice is absent.
        StandInFullscreenAd.serve("Mintegral", "mtg-7", 0.003, "estimated");
        requestAndShow(adapter("unit-pay", null));
        assertTrue(reported("subPlatPrice").startsWith("subPlatPrice [mtg-7, 3000, unit-pay, "));
        assertEquals("unionAdvPrice plat 859 adz reward_video [3000]", reported("unionAdvPrice plat 859 adz reward_video"));
        assertNull(reported("advPrice plat 859 adz reward_video"));

        ShadowLog.clear();
        // serve() is not called again, so this round's ad is still the Mintegral one at 0.003. A
        // filter of 0.001 under this plat id must suppress subPlatPrice and unionAdvPrice and turn
        // maxAppPurchase false.
        HashMap<Integer, Double> filter = new HashMap<Integer, Double>();
        filter.put(MaxRewardedVideoAdapter.ADPLAT_C2S_ID, 0.001);
        requestAndShow(adapter("unit-pay", filter));
        assertNull(reported("subPlatPrice"));
        assertNull(reported("unionAdvPrice plat 859 adz reward_video"));
        assertTrue(reported("maxAppPurchase").endsWith(", false]"));
    }

    @Test
    public void emptyUnitIdAndFinishingActivityAreRefused() {
        // An empty adIdVals is refused. After the activity that adapter() passes in is finishing,
        // a request with a real unit id is refused too.
        assertFalse(adapter("", null).startRequest());
        activity.finish();
        assertFalse(adapter("unit-gone", null).startRequest());
    }
}
