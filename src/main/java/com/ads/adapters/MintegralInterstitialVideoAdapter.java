/*
 * Adapts Mintegral interstitial video ads to AdPlatAdapter. startRequestAd takes the unit id from
 * the config, initialises the SDK through SdkManager and then loads on the UI thread. The listener
 * turns SDK callbacks into the base class notify calls for load result, show, click, completion,
 * reward and close. canReportVideoComplete links showing to closing: onAdShow sets it, startShowAd
 * and a show failure clear it, and onAdClose reports completion and reward only while it is set.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import adcallback.AdPlatCallback;
import adplat.AdPlatConfig;
import adplat.AdPlatListener;

public class MintegralInterstitialVideoAdapter extends AdPlatAdapter {

    /**
     * 平台id
     */
    public static final int ADPLAT_ID = 241;
    private static String TAG = "------Mintegral Inters To Video ";

    /**
     * Unit id of the current handler; load builds a new handler when the id changes.
     */
    private String mPid;
    private MBInterstitialVideoHandler videoHandler = null;


    //是否能上报激励广告奖励事件
    private volatile boolean canReportVideoComplete = false;


    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds ids) {
            log("onLoadSuccess:" + ids.getUnitId());
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            log("onVideoLoadSuccess:" + ids.getUnitId());
            // A load success is trusted only if the handler still exists and is ready; otherwise
            // it is reported as a request failure. The request id is reported as the creative id.
            if (videoHandler != null && videoHandler.isReady()) {
                String creativeId = videoHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String msg) {
            log("onVideoLoadFail:" + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onVideoAdClicked(MBridgeIds ids) {
            log("onVideoAdClicked: " + ids.getUnitId());
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log("onVideoComplete: " + ids.getUnitId());

        }

        @Override
        public void onShowFail(MBridgeIds ids, String msg) {
            log("onShowFail:" + msg);
            // Clearing the flag keeps the close that follows from reporting a reward; the failure
            // is also reported as a close.
            canReportVideoComplete = false;
            notifyShowAdError(0, msg);
            notifyCloseVideoAd();
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log("onEndcardShow:" + ids.getUnitId());
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("onAdShow");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            log("onAdClose:" + rewardInfo.isCompleteView());
            // rewardInfo.isCompleteView is only logged and plays no part here; the reward string
            // is empty.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo) {
            log("onAdCloseWithIVReward  b :" + rewardInfo.isCompleteView() + " i : " + ids.getUnitId());
        }
    };


    public MintegralInterstitialVideoAdapter(Context ctx, AdPlatConfig cfg, AdPlatListener listener, AdPlatCallback adPlatCallback) {
        super(ctx, cfg, listener, adPlatCallback);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean isLoaded() {
        if (videoHandler != null) {
            return videoHandler.isReady();
        } else {
            return false;
        }
    }

    /**
     * Detaches the handler's listener and drops the handler, so later SDK callbacks are not
     * delivered here and isLoaded returns false; the next load's handler gets the same listener.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (videoHandler != null) {
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // The third comma-separated value is the unit id, so "x,y,z" yields "z"; fewer than three
        // values fail the request at once.
        String[] idArr = adPlatConfig.adIdVals.split(",");
        if (idArr.length < 3) {
            return false;
        }

        final String unitid = idArr[2];
        log(" unitid: " + unitid);
        // ctx must be an Activity, as it is cast here, in load and in startShowAd.
        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The whole adIdVals string goes to SdkManager; the load starts only after initialisation
        // succeeds.
        SdkManager.getInstance().initSDK(this.ctx, this.adPlatConfig.adIdVals, new SdkInitHelper.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                load(unitid);
            }

            @Override
            public void onInitFail(Object content) {
                notifyRequestAdFail("onInitFail");
            }
        });


        // True means loading was started, not that an ad loaded. The outcome arrives later through
        // the notify callbacks, a failed initialisation included.
        return true;
    }


    private void load(final String unitid) {

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is reused for the same unit id, so an ad it already holds can be
                // reported without a new request.
                if (videoHandler == null || !unitid.equals(mPid)) {
                    videoHandler = new MBInterstitialVideoHandler(ctx, "", unitid);
                    videoHandler.setInterstitialVideoListener(interstitialVideoListener);
                }

                mPid = unitid;
                if (videoHandler.isReady()) {
                    log("load isReady ");
                    String reqId = videoHandler.getRequestId();
                    log("creativeId:" + reqId);
                    setCreativeId(reqId);
                    notifyRequestAdSuccess();
                } else {
                    log("load noReady");
                    videoHandler.load();
                }
            }
        });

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
                // Reset before each show so only this show's onAdShow can enable the reward;
                // nothing happens if the handler is gone or not ready.
                canReportVideoComplete = false;
                if (videoHandler != null && videoHandler.isReady()) {
                    videoHandler.show();
                }
            }
        });

    }

    private void log(String content) {
        // Entries are prefixed with the platform id from the config.
        utils.LogUtil.LogDByDebug(adPlatConfig.platId + TAG + content);
    }

}
