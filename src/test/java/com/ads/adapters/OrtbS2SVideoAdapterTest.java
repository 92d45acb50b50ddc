/*
 * Robolectric tests of the OpenRTB server-to-server video adapter, with the test acting as both
 * the mediation core and the bidder. A local HttpServer receives the bidder's win, loss and bill
 * notices and queues every URI. Those notice URLs carry the ${AUCTION_PRICE} macro, so each queued
 * path shows which price the adapter substituted. A test asks for the bid request, feeds a bid
 * result, reports the auction outcome, then requests and shows on the main looper. Notices travel
 * over real HTTP on the server's own threads, so they are read with a timed poll.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.ads.StandInFullscreenAd;
import com.common.common.OnlineConfigHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.activity.MainActivity;
import bidding.BidRequest;
import bidding.ResultBidder;
import config.AdPlatConfig;
import config.InterstitialAdzConfig;
import listeners.InterstitialCoreListener;

/** The test plays the mediation core and the bidder: bid request, result, auction, request, show. */
@RunWith(RobolectricTestRunner.class)
public class OrtbS2SVideoAdapterTest {

    /** A bidder's VAST markup with its quotes escaped, as it comes in a bid response. */
    private static final String ESCAPED_VAST = "<VAST version=\\\"4.0\\\"><Ad id=\\\"1\\\"><InLine><Creatives><Creative><Linear>"
            + "<MediaFiles><MediaFile type=\\\"video/mp4\\\">http://127.0.0.1/video.mp4</MediaFile></MediaFiles>"
            + "</Linear></Creative></Creatives></InLine></Ad></VAST>";

    /**
     * Core callbacks in arrival order; a bid string carries the price the adapter offered.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Filled from the server's threads, hence a blocking queue that nextNotice() polls.
     */
    private final BlockingQueue<String> notices = new LinkedBlockingQueue<String>();
    private MainActivity activity;
    private HttpServer bidder;
    private String bidderUrl;

    private final InterstitialCoreListener core = new InterstitialCoreListener() {
        @Override
        public void onBidPrice(AdapterBase<?, ?> adapter, double price) {
            events.add("bid " + price);
        }

        @Override
        public void onReceiveAdSuccess(AdapterBase<?, ?> adapter) {
            events.add("loaded");
        }

        @Override
        public void onReceiveAdFailed(AdapterBase<?, ?> adapter, String error) {
            events.add("failed");
        }

        @Override
        public void onShowAd(AdapterBase<?, ?> adapter) {
            events.add("shown");
        }

        @Override
        public void onCloseAd(AdapterBase<?, ?> adapter) {
            events.add("closed");
        }

        @Override
        public void onClickAd(AdapterBase<?, ?> adapter) {
            events.add("clicked");
        }

        @Override
        public void onShowAdError(AdapterBase<?, ?> adapter, int code, String message) {
            events.add("show error");
        }
    };

    private static ShadowLooper looper() {
        return shadowOf(Looper.getMainLooper());
    }

    @Before
    public void setUp() throws IOException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        looper().idleFor(Duration.ofMillis(StandInFullscreenAd.USER_CLOSE_MS));
        // Port 0 takes any free port and backlog 0 the system default; bidderUrl is then built
        // from the port actually bound.
        bidder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bidder.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Keeps only the path and query, such as /win?price=1.6. It answers 204 with
                // length -1, meaning no body.
                notices.add(exchange.getRequestURI().toString());
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        bidder.start();
        bidderUrl = "http://127.0.0.1:" + bidder.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops without delay so the port is released before the next test binds a new one.
        bidder.stop(0);
    }

    /**
     * One plat with sharePercent 20 and unit ortb-unit, and one adz inter_video. The expected bid
     * of 1.6 equals the 2.0 bid less 20 percent.
     */
    private OrtbS2SVideoAdapter adapter() {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = OrtbS2SVideoAdapter.ADPLAT_S2S_ID;
        plat.platType = 7;
        plat.adIdVals = "ortb-unit";
        plat.sharePercent = 20;
        InterstitialAdzConfig adz = new InterstitialAdzConfig();
        adz.adzType = 2;
        adz.adzCode = "inter_video";
        return new OrtbS2SVideoAdapter(activity, adz, plat, core);
    }

    /**
     * A bid of 2.0 whose three notice URLs all carry the ${AUCTION_PRICE} macro.
     */
    private ResultBidder bid(String adm) {
        return new ResultBidder(adm, 2.0, bidderUrl + "/win?price=${AUCTION_PRICE}",
                bidderUrl + "/loss?price=${AUCTION_PRICE}", bidderUrl + "/bill?price=${AUCTION_PRICE}");
    }

    /** How long the request that starts now may take, in ms. */
    private static long timeLimitOf(OrtbS2SVideoAdapter adapter) {
        // Takes the time before the request and the time of the latest task startRequest
        // scheduled. The difference is that task's delay, which holds only while the time limit is
        // the last task posted.
        long now = SystemClock.uptimeMillis();
        adapter.startRequest();
        return looper().getLastScheduledTaskTime().toMillis() - now;
    }

    private String nextNotice() throws InterruptedException {
        // Waits up to 10 s for the server thread. On timeout it returns null, which makes the
        // following assertEquals fail rather than hang.
        return notices.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void wonAuctionLoadsShowsAndSendsItsNotices() throws InterruptedException {
        OrtbS2SVideoAdapter adapter = adapter();
        BidRequest request = adapter.preLoadBid();
        // The bid request is compared as one mixed list. The plat type 7 comes back as the string
        // platId, the adz code as zKey, and the unit as idVal.
        assertEquals(Arrays.asList("7", "3", 2, "inter_video", 1, 3, "ortb-unit"), Arrays.<Object>asList(request.platId,
                request.adzTag, request.adzType, request.zKey, request.openRtb, request.materialType, request.idVal));

        adapter.onBidResult(bid(ESCAPED_VAST));
        assertEquals(Arrays.asList("bid 1.6"), events);
        // The auction is won at 1.2, yet the win notice carries 1.6, the adapter's own bid.
        adapter.receiveBidResult(true, 1.2, "imp-1", null);
        assertEquals("/win?price=1.6", nextNotice());

        // With no online setting the limit is 30000 ms. idle() then completes the load, since the
        // markup has a MediaFile.
        assertEquals(30000, timeLimitOf(adapter));
        looper().idle();
        assertTrue(adapter.isLoaded());
        adapter.startShowAd();
        looper().idle();
        // The ad is shown and closed within one idle(), with no user delay between the two.
        assertEquals(Arrays.asList("bid 1.6", "loaded", "shown", "closed"), events);
        // The bill notice carries 2.0, the bidder's full price, where the win notice had 1.6.
        assertEquals("/bill?price=2.0", nextNotice());
    }

    @Test
    public void lostAuctionSendsTheLossNotice() throws InterruptedException {
        OrtbS2SVideoAdapter adapter = adapter();
        adapter.onBidResult(bid(ESCAPED_VAST));
        // Lost at 3.0; the loss notice still carries 1.6.
        adapter.receiveBidResult(false, 3.0, "imp-2", null);
        assertEquals("/loss?price=1.6", nextNotice());
    }

    /** The online time limit is never under 10 s; markup without media fails once its retries are spent. */
    @Test
    public void shortTimeLimitAndMarkupWithoutMedia() {
        // Sets an online algorix_request_time of 5, committed synchronously before the adapter and
        // its request exist. The expected limit then becomes 10000 ms.
        activity.getSharedPreferences(OnlineConfigHelper.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("algorix_request_time", "5").commit();
        OrtbS2SVideoAdapter adapter = adapter();
        // Markup with an Ad but no InLine or MediaFiles. The bid is still offered at 1.6, but the
        // load ends in one failure and nothing is loaded.
        adapter.onBidResult(bid("<VAST version=\\\"4.0\\\"><Ad id=\\\"1\\\"/></VAST>"));
        assertEquals(10000, timeLimitOf(adapter));
        looper().idle();
        assertEquals(Arrays.asList("bid 1.6", "failed"), events);
        assertEquals(false, adapter.isLoaded());
    }
}
