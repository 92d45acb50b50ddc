// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): what its app-open and
// rewarded ads share. Ads come from no network: a load answers on the main looper with an ad for
// the unit id, unless a test has said that the next load fails or answers late.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

public abstract class StandInFullscreenAd<L extends MaxAdListener> {

    /** How long a user watches a shown ad before closing it. */
    public static final long USER_CLOSE_MS = 1000;

    private static MaxError nextFailure;
    private static long nextDelayMs;
    private static String networkName = "AppLovin";
    private static String networkPlacement = "";
    private static double revenue;
    private static String revenuePrecision = "exact";
    private static int creativeCount;

    /** For tests: the next load fails with this error. */
    public static void failNextLoad(int code, String message) {
        nextFailure = new MaxError(code, message);
    }

    /** For tests: the next load answers after this delay. */
    public static void answerNextLoadAfter(long delayMs) {
        nextDelayMs = delayMs;
    }

    /** For tests: what the ads that loads serve from now on carry. */
    public static void serve(String name, String placement, double adRevenue, String precision) {
        networkName = name;
        networkPlacement = placement;
        revenue = adRevenue;
        revenuePrecision = precision;
    }

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected L listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private MaxAd loaded;

    protected StandInFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        this.reviewListener = listener;
    }

    /**
     * Takes its answer, delay and ad from the static test settings, with no network; the SDK loads
     * from its ad networks.
     */
    public void loadAd() {
        final MaxError failure = nextFailure;
        long delay = nextDelayMs;
        nextFailure = null;
        nextDelayMs = 0;
        loaded = null;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId, failure);
                    }
                    return;
                }
                MaxAd ad = new MaxAd(adUnitId, networkName, networkPlacement, revenue, revenuePrecision);
                loaded = ad;
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
                if (reviewListener != null) {
                    // Creative ids are made here from the unit id and a counter, not received from
                    // a network.
                    reviewListener.onCreativeIdGenerated(adUnitId + "-creative-" + (++creativeCount), ad);
                }
            }
        }, delay);
    }

    public boolean isReady() {
        return loaded != null;
    }

    /** Displayed and paid at once, hidden when the user closes it. */
    protected void show() {
        final MaxAd ad = loaded;
        loaded = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    if (listener != null) {
                        listener.onAdDisplayFailed(null, new MaxError(-1, "ad not ready"));
                    }
                    return;
                }
                if (listener != null) {
                    listener.onAdDisplayed(ad);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                onShown(ad);
            }
        });
        if (ad == null) {
            return;
        }
        // The ad closes itself after USER_CLOSE_MS here; in the SDK it stays until the user closes
        // it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            }
        }, USER_CLOSE_MS);
    }

    /** What a kind of ad adds while it shows. */
    protected void onShown(MaxAd ad) {
    }
}
