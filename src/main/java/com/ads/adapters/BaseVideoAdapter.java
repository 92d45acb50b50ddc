/*
 * Specializes AdapterBase for interstitials with an InterstitialCoreListener: every timeout goes
 * to the subclass's requestTimeOut, and the notify methods pass price, load, show and close events
 * to the core. Win, loss and billing notices are fired as background HTTP GETs with the price put
 * into the URL.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import bidding.BidRequest;
import bidding.ResultBidder;
import config.AdPlatConfig;
import config.InterstitialAdzConfig;
import listeners.InterstitialCoreListener;
import utils.LogUtil;

/**
 * An interstitial or bidding video adapter that the core drives. A bidding adapter gives the core
 * its bid request, takes the bidder's result, and sends the bid's notices.
 */
public abstract class BaseVideoAdapter extends AdapterBase<InterstitialAdzConfig, InterstitialCoreListener> {

    /** OpenRTB's macro for the price in a notice's URL. */
    private static final String AUCTION_PRICE = "${AUCTION_PRICE}";

    public BaseVideoAdapter(Context context, InterstitialAdzConfig adzConfig, AdPlatConfig adPlatConfig, InterstitialCoreListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    @Override
    void onTimeOut() {
        requestTimeOut();
    }

    public abstract void requestTimeOut();

    /** The bid request for the core's auction; null for an adapter that does not bid. */
    public BidRequest preLoadBid() {
        return null;
    }

    /** The bidder's answer to the request. */
    public void onBidResult(ResultBidder resultBidder) {
    }

    protected void notifyBidPrice(double price) {
        // Stores the price but, unlike notifyRequestAdSuccess, does not end the request, so the
        // timeout stays armed.
        adPrice = price;
        coreListener.onBidPrice(this, price);
    }

    protected void notifyRequestAdSuccess() {
        endRequest();
        coreListener.onReceiveAdSuccess(this);
    }

    protected void notifyShowAd() {
        coreListener.onShowAd(this);
    }

    protected void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }

    /** The win notice to a winner, the loss notice to a loser. */
    protected void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String impId) {
        sendNotice(isWin ? nurl : lurl, price);
    }

    /** The billing notice of a shown ad. */
    protected void notifyAdDisplay(String burl, double price) {
        sendNotice(burl, price);
    }

    private void sendNotice(String url, double price) {
        // A null or empty URL sends no notice.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Every macro occurrence is replaced with String.valueOf(price): win?p=${AUCTION_PRICE}
        // with 1.5 becomes win?p=1.5, and a small price such as 0.0001 becomes 1.0E-4.
        final String target = url.replace(AUCTION_PRICE, String.valueOf(price));
        // A new thread per notice, because Android throws NetworkOnMainThreadException for network
        // calls on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getResponseCode sends the request and waits for the status; the body is
                    // never read. A malformed URL is an IOException too, so it is logged rather
                    // than thrown.
                    LogUtil.LogDByDebug("notice " + target + " : " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    LogUtil.LogDByDebug("notice " + target + " failed: " + e);
                }
            }
        }).start();
    }
}
