/*
 * Serves an interstitial video slot from a server-side OpenRTB bid. preLoadBid builds the bid
 * request, and onBidResult keeps the ResultBidder, sets the request timeout and takes the VAST XML
 * from its adm. startRequestAd must come after onBidResult, because it loads that XML into a
 * VastRewardVideo whose callbacks become the base class's notify calls. receiveBidResult and
 * receiveBidShow send win, loss and display notices using the bid's urls and price.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import bidding.BidRequest;
import bidding.ResultBidder;
import config.AdPlatConfig;
import config.InterstitialAdzConfig;
import convert.TypeUtil;
import listeners.InterstitialCoreListener;
import utils.AdPriceUtil;
import utils.LogUtil;
import vast.VastLoadListener;
import vast.VastRewardVideo;
import vast.VastShowListener;

public class OrtbS2SVideoAdapter extends BaseVideoAdapter {
    // 平台ID
    public static final int ADPLAT_S2S_ID = 3;
    private static final String TAG = "------Ortb S2S Inter Video ";
    private String vastXml;
    private VastRewardVideo mVastRewardVideo;
    private ResultBidder resultBidder;

    public OrtbS2SVideoAdapter(Context context, InterstitialAdzConfig adzConfig,
                               AdPlatConfig adPlatConfig,
                               InterstitialCoreListener adapterListener) {
        super(context, adzConfig, adPlatConfig, adapterListener);
    }

    /**
     * After the base handling, does nothing without a bid result; otherwise it sends the win or
     * loss notice with nurl and lurl and the bid price adjusted by sharePercent.
     */
    @Override
    public void receiveBidResult(boolean isWin, double maxPrice, String impId,
                                    Map<String, Object> response) {
        super.receiveBidResult(isWin, maxPrice, impId, response);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(),
                AdPriceUtil.getInstance().getReceiveBidPrice(
                        resultBidder.getPrice(),
                        adPlatConfig.sharePercent), impId);
    }

    @Override
    public BidRequest preLoadBid() {
        log(" prLoadBid");
        // The request's platId is platType as text, the adz tag is platId, and the whole adIdVals
        // string is sent unsplit.
        return new BidRequest().setPlatId(adPlatConfig.platType + "")
                .setAdzTag(TypeUtil.toStr(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(3)
                .setIdVal(adPlatConfig.adIdVals);
    }

    @Override
    public void onBidResult(ResultBidder resultBidder) {
        log("onBidResult ");
        this.resultBidder = resultBidder;

        // The timeout in seconds comes from online config, defaults to 30 when missing or
        // unparsable, and is at least 10: "5" gives 10000 ms, "45" gives 45000 ms, "abc" gives
        // 30000 ms.
        String requestTime = com.common.common.OnlineConfigHelper.getOnlineConfigParams("algorix_request_time");
        int finalTime = 30;
        if (!TextUtils.isEmpty(requestTime)) {
            try {
                finalTime = Integer.parseInt(requestTime);
            } catch (Exception e) {
                finalTime = 30;
            }
        }
        int reqTime = Math.max(10, finalTime);
        setReqOutTime(reqTime * 1000);

        vastXml = resultBidder.getAdm();
        // Backslash-escaped quotes in the adm are turned into plain quotes before the XML is
        // loaded.
        vastXml = vastXml.replace("\\\"", "\"");
        notifyBidPrice(AdPriceUtil.getInstance().getAdRealPrice(resultBidder.getPrice(), adPlatConfig.sharePercent));
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Uses the vastXml stored by onBidResult, so a bid result must have arrived first.
        mVastRewardVideo = new VastRewardVideo(ctx, vastXml, adzConfig.adzType, adPlatConfig.platId);
        //相关监听设置
        mVastRewardVideo.setShowListener(new VastShowListener() {
            @Override
            public void onShowError() {
                log("onShowError ");
                notifyShowAdError(0, "error");
            }

            @Override
            public void onDisplay() {
                log("onDisplay");
                notifyShowAd();
                // 展示上报
                receiveBidShow();
            }

            // Reward and completion events send nothing; only show, show error, click and close
            // reach the listener.
            @Override
            public void onReward() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onClose() {
                log(" onClose");
                notifyCloseAd();
            }

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }
        });
        //加载监听设置
        mVastRewardVideo.load(new VastLoadListener() {
            @Override
            public void onAdLoad() {
                log(" onAdLoad ");
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdFail() {
                // On failure the same listener is reused for each retry while canRetry() allows
                // it; after that the request fails with an empty message.
                if (mVastRewardVideo.canRetry()) {
                    log("retry ");
                    mVastRewardVideo.load(this);
                } else {
                    log("onAdFail ");
                    notifyRequestAdFail("");
                }
            }
        });
        return true;
    }

    @Override
    public boolean isLoaded() {
        return mVastRewardVideo != null && mVastRewardVideo.isReady();
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (mVastRewardVideo != null) {
            mVastRewardVideo.show();
        }
    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        // 插屏，可以清空缓存处理
        if (mVastRewardVideo != null) {
            mVastRewardVideo.destroy();
        }
    }

    /**
     * Sends the display notice with the bid's burl and raw price, and nothing when no bid result
     * is held.
     */
    private void receiveBidShow() {
        if (resultBidder != null) {
            notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

}
