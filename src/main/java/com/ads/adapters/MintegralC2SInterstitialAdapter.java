/*
 * Acts as a client-to-server bidding adapter for Mintegral interstitials: it first bids for a
 * price, then loads and shows the ad tied to the winning bid token. preLoadBid takes the unit id
 * from the config, starts an asynchronous bid and stores the response, which reports its price
 * through notifyBidPrice. receiveBidResult sends the SDK a win or loss notice for that stored
 * response. startRequestAd then creates the interstitial handler on the UI thread and loads from
 * the stored token, and the listener turns SDK load, show, click and close events into notify
 * calls. Because mUnitid and responsed are shared, preLoadBid must run before startRequestAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

public class MintegralC2SInterstitialAdapter extends BaseVideoAdapter {
    // 此adapter作为c2s竞价使用
    public static final int ADPLAT_C2S_ID = 326;//c2s渠道id
    /**
     * The current bid's response, when it had both a token and a price. Loading and win/loss
     * notices both go through it, so each new bid clears it first.
     */
    private BidResponsed responsed;
    private MBBidNewInterstitialHandler mbBidInterstitialVideoHandler;
    /**
     * Holds the third entry of adIdVals, set by preLoadBid; startRequestAd builds its handler with
     * it, so it stays null unless preLoadBid ran first.
     */
    public String mUnitid;

    public MintegralC2SInterstitialAdapter(Context ctx, model.InterstitialConfig adzConfig, model.AdPlatConfig platformConfig, listener.InterstitialAdapterListener adapterListener) {
        super(ctx, adzConfig, platformConfig, adapterListener);
    }

    private void log(String msg) {
        util.AdLog.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Inters " + msg);
    }


    private NewInterstitialListener videoListener = new NewInterstitialListener() {

        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
            log("onLoadCampaignSuccess:"+ids);
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds ids) {
            log("onResourceLoadSuccess 请求成功"+ids);
            // Success is reported only if the handler also says the bid is ready; the request id
            // is recorded as the creative id before notifyRequestAdSuccess.
            if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()){
                String creativeId = mbBidInterstitialVideoHandler.getRequestId();
                log("creativeId:"+creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds ids, String s) {
            log("id: "+ids +  "onResourceLoadFail 请求失败 errorCode :"+s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("id: "+ids +" onAdShow 展示广告");
            notifyShowAd();
        }

        @Override
        public void onShowFail(MBridgeIds ids, String errorCode) {
            log("id: "+ids + " onShowFail 展示失败"+errorCode);
            // A show failure is sent with code 0 and is followed by a close notice, so the caller
            // sees the ad as finished either way.
            notifyShowAdError(0,errorCode);
            notifyCloseAd();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo info) {
            log(" onAdClose 广播广告 "+ids);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MBridgeIds ids) {
            log(" onAdClicked 点击广告"+ids);
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log(" onVideoComplete 视频播放完成"+ids);

        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log(" ==onEndcardShow=="+ids);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo info) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :"+ids);

        }
    };

    @Override
    public boolean isLoaded() {
        // True only while a handler exists and holds a ready bid; after onFinishClearCache it
        // returns false.
        if (mbBidInterstitialVideoHandler != null && (mbBidInterstitialVideoHandler.isBidReady())) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Dropping the handler makes isLoaded return false until startRequestAd creates a new
        // handler, which gets the same listener.
        if (mbBidInterstitialVideoHandler != null) {
            mbBidInterstitialVideoHandler.setInterstitialVideoListener(null);
            mbBidInterstitialVideoHandler = null;
        }
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }


    @Override
    public bidding.BidRequest preLoadBid() {
        log(" preLoadBid");
        // Needs at least three comma-separated entries; only the third is used here as unit id,
        // while SDK init receives the whole string.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return null;
        }
        mUnitid = ids[2];
        if (TextUtils.isEmpty(mUnitid)){
            return null;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // If the SDK is not ready, init is started and null is returned, meaning no bid is made
        // this round.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        responsed = null;
        BidManager bidManager = new BidManager("", mUnitid);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg "+msg);
                // A failed bid reports a price of 0 and leaves responsed null, so no win or loss
                // notice follows.
                notifyBidPrice(0d);
            }

            @Override
            public void onSuccessed(final BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed "+bidResponsed);
                double price = 0d;
                if (bidResponsed != null &&
                        !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
                    // The price string is parsed and divided by 1000, so a price of "2500" is
                    // reported as 2.5.
                    price = Double.parseDouble(bidResponsed.getPrice());
                    price = price / 1000;
                    responsed = bidResponsed;
                    notifyBidPrice(price);
                }else {
                    // A response missing the token or price reports 0 and stores no response.
                    notifyBidPrice(price);
                }
            }
        });
        // The bid runs asynchronously; the empty BidRequest returned only signals that a bid
        // started, and the price arrives later through notifyBidPrice.
        bidManager.bid();
        return new bidding.BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String lossReason, Map<String, Object> extra) {
        // The base class handles the result first. Notices go to the SDK only when a usable
        // response was stored, and every loss uses the not-highest-price code whatever lossReason
        // says.
        super.receiveBidResult(isWin, winnerPrice, lossReason, extra);
        if (responsed == null) {
            return;
        }
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            responsed.sendLossNotice(ctx,BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the adapter through finish() rather than reporting a request failure
        // here.
        finish();
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is created on the UI thread with the unit id from preLoadBid. It
                // loads only from a stored bid token, so without one nothing loads even though
                // true is still returned.
                mbBidInterstitialVideoHandler = new MBBidNewInterstitialHandler(ctx, "", mUnitid);
                mbBidInterstitialVideoHandler.setInterstitialVideoListener(videoListener);
                if (responsed!=null){
                    mbBidInterstitialVideoHandler.loadFromBid(responsed.getBidToken());
                }

            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing is skipped without any callback unless the handler holds a ready bid.
                if (mbBidInterstitialVideoHandler!=null && mbBidInterstitialVideoHandler.isBidReady()){
                    mbBidInterstitialVideoHandler.showFromBid();
                }

            }
        });

    }
}
