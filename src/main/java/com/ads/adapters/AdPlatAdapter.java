/*
 * Specializes AdapterBase for rewarded video: subclasses call the notify methods to pass load,
 * playback and reward events to the VideoCoreListener, and the report methods to log events tagged
 * with the platform id and ad zone code. The other public methods are overridable defaults.
 */
package com.ads.adapters;

import android.content.Context;

import java.util.HashMap;

import config.AdPlatConfig;
import config.VideoAdzConfig;
import listeners.VideoCoreListener;
import utils.LogUtil;

/**
 * A rewarded video adapter that the core drives.
 */
public abstract class AdPlatAdapter extends AdapterBase<VideoAdzConfig, VideoCoreListener> {

    public AdPlatAdapter(Context context, VideoAdzConfig adzConfig, AdPlatConfig adPlatConfig, VideoCoreListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    /**
     * Only a bidding adapter, with bidding equal to 1, gets the requestC2STimeOut hook;
     * AdapterBase has already set isTimeOut.
     */
    @Override
    void onTimeOut() {
        if (isBidding()) {
            requestC2STimeOut();
        }
    }

    /** A bidding adapter's request timed out. */
    public void requestC2STimeOut() {
    }

    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    public boolean isCacheRequest() {
        return true;
    }

    public HashMap<String, Object> getExtraReportParameter() {
        return null;
    }

    public String getAdNetworkName() {
        return null;
    }

    public Integer getMaxExchangePlatId() {
        return null;
    }

    public int getMediationType() {
        return 0;
    }

    /**
     * endRequest cancels the pending timeout before the core hears of the success, and adPrice is
     * set first so getAdPrice returns the new price inside the listener call.
     */
    protected void notifyRequestAdSuccess(double price) {
        endRequest();
        adPrice = price;
        coreListener.onReceiveAdSuccess(this, price);
    }

    protected void notifyVideoStarted() {
        coreListener.onVideoStarted(this);
    }

    protected void notifyCloseVideoAd() {
        coreListener.onCloseVideoAd(this);
    }

    protected void notifyVideoCompleted() {
        coreListener.onVideoCompleted(this);
    }

    protected void notifyVideoRewarded(String rewardName) {
        coreListener.onVideoRewarded(this, rewardName);
    }

    protected void reportAdvPrice(String price, int priceType) {
        report("advPrice", price, priceType);
    }

    protected void reportUnionAdvPrice(String price) {
        report("unionAdvPrice", price);
    }

    protected void reportChildBidRequest() {
        report("childBidRequest");
    }

    protected void reportUnionBidRequest() {
        report("unionBidRequest");
    }

    protected void reportUnionBidRequestSuccess(double ecpm) {
        // Elapsed time is now minus the request start, e.g. start 1000 ms and now 1450 ms gives
        // 450; if no start was ever set it is 0 and the result is the whole current time.
        report("unionBidRequestSuccess", ecpm, System.currentTimeMillis() - getStartRotaRequestTime(), getExtraReportParameter());
    }

    protected void reportMaxBidPriceRequestSuccess(int plat, String childPid, String pid) {
        report("maxBidPriceRequestSuccess", plat, childPid, pid);
    }

    protected void reportFilledValueEvent(String networkName, String childPid, double revenue) {
        report("filledValue", networkName, childPid, revenue);
    }

    private void report(String event, Object... values) {
        // Prefixes the event with the platform id and ad zone code, e.g. with platId 3 the text
        // starts advPrice plat 3 adz followed by the code, and passes the values on as varargs.
        LogUtil.LogReport(event + " plat " + adPlatConfig.platId + " adz " + adzConfig.adzCode, values);
    }
}
