/*
 * Runs each request under a time limit: startRequest arms a task on a main-thread Handler, and a
 * result notice cancels it through endRequest. A task that fires first sets isTimeOut and calls
 * the subclass's onTimeOut. The class also keeps the price, the request start time and the loser's
 * price and platform from the core's bid result.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import config.AdPlatConfig;
import listeners.CoreListener;

/**
 * What AdPlatAdapter and BaseVideoAdapter share: the configs, a request and its time limit, the
 * price, the core's bid result and the notices that every adapter sends to the core.
 */
public abstract class AdapterBase<Z, L extends CoreListener> {

    /** The key of the losing platform in the core's bid result. */
    public static final String LOSE_PLAT = "losePlat";

    public Context ctx;
    public Z adzConfig;
    public AdPlatConfig adPlatConfig;
    protected L coreListener;
    /**
     * Volatile so the write from the timeout task is visible to reads on any thread.
     */
    protected volatile boolean isTimeOut;
    protected String creativeId;
    protected double floorPrice;
    public boolean canReportData;
    public boolean canReportBidding;

    double adPrice;
    private double losePrice;
    private int losePlat;
    private long startRotaRequestTime;
    /**
     * Time limit in milliseconds, 10000 by default; setReqOutTime changes it for the next
     * startRequest only, since an armed task keeps its delay.
     */
    private int reqOutTime = 10000;
    /**
     * Bound to the main looper, so the timeout task always runs on the main thread whichever
     * thread started the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            isTimeOut = true;
            onTimeOut();
        }
    };

    public AdapterBase(Context context, Z adzConfig, AdPlatConfig adPlatConfig, L listener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
    }

    /**
     * How the core starts a request: false when the adapter refuses it. Without a result within
     * the time limit, the request times out.
     */
    public boolean startRequest() {
        isTimeOut = false;
        setRotaRequestTime();
        // Removing first leaves a single pending task when startRequest is called again,
        // restarting the clock rather than stacking timeouts.
        handler.removeCallbacks(timeOutTask);
        // Armed before startRequestAd so a result delivered synchronously inside it can still
        // cancel the task through endRequest.
        handler.postDelayed(timeOutTask, reqOutTime);
        if (startRequestAd()) {
            return true;
        }
        // A refused request must not time out later.
        handler.removeCallbacks(timeOutTask);
        return false;
    }

    public void setReqOutTime(int ms) {
        reqOutTime = ms;
    }

    /** What the adapter does when its request timed out. */
    abstract void onTimeOut();

    /** A result came: the time limit no longer applies. */
    void endRequest() {
        handler.removeCallbacks(timeOutTask);
    }

    public abstract boolean startRequestAd();

    public abstract boolean isLoaded();

    public abstract void startShowAd();

    public abstract void onFinishClearCache();

    public boolean isBidding() {
        return adPlatConfig.bidding == 1;
    }

    public double getAdPrice() {
        return adPrice;
    }

    /**
     * The core's auction result; when the adapter won, the price is the best one that lost.
     */
    public void receiveBidResult(boolean isWin, double price, String impId, Map<String, Object> response) {
        losePrice = price;
        Object plat = response == null ? null : response.get(LOSE_PLAT);
        // Any Number counts, cut to int: 3L gives 3 and 2.9 gives 2; a missing key, a null map or
        // a non-number such as the string 3 gives 0.
        losePlat = plat instanceof Number ? ((Number) plat).intValue() : 0;
    }

    public double getLosePrice() {
        return losePrice;
    }

    public int getLosePlat() {
        return losePlat;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setStartRotaRequestTime(long time) {
        startRotaRequestTime = time;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    /** The network request starts now. */
    public void setRotaRequestTime() {
        startRotaRequestTime = System.currentTimeMillis();
    }

    protected void notifyRequestAdFail(String error) {
        endRequest();
        coreListener.onReceiveAdFailed(this, error);
    }

    protected void notifyClickAd() {
        coreListener.onClickAd(this);
    }

    protected void notifyShowAdError(int code, String message) {
        coreListener.onShowAdError(this, code, message);
    }
}
