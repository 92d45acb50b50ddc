/*
 * Loads and shows a TradPlus rewarded video and maps its callbacks onto the base video adapter's
 * notify and reporting methods. startRequestAd checks that TradPlus requests are allowed, parses
 * "appKey,placementId" and starts SDK initialisation. Only the init-success callback creates the
 * TPReward with its listener and starts loading. A successful load records the child placement id
 * and decides whether network data is reported. An impression derives a price and passes it to
 * reportAdRevenue. startShowAd saves the bidding price under the child placement id and then shows
 * the ad on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import common.TypeUtil;
import configs.PlatformConfig;
import configs.VideoConfig;
import listeners.VideoListener;
import pricing.PriceManager;
import utils.LogUtil;
import utils.RevenueReporter;

public class TradPlusRewardVideoAdapter extends VideoAdapter {

    // 平台 ID
    public static final int ADPLAT_ID = 744;
    // log tag
    private static final String TAG = "------Tradplus Video ";
    /**
     * Created in the init-success callback; isLoaded and startShowAd both depend on its readiness,
     * and onFinishClearCache destroys it and sets it to null.
     */
    private TPReward tpReward;

    /**
     * Resolved from the loaded ad's info and then used as the key in startShowAd; it stays null
     * until a load succeeds.
     */
    private String childPlacementId;

    /**
     * The configured placement id, kept so reportAdRevenue can pass it to
     * PriceManager.reportPrice.
     */
    private String mPid;

    public TradPlusRewardVideoAdapter(Context context, VideoConfig videoConfig,
                                      PlatformConfig platformConfig, VideoListener videoListener) {
        super(context, videoConfig, platformConfig, videoListener);

    }

    @Override
    public boolean isLoaded() {
        // Loaded means an instance exists and the SDK reports it ready, so a destroyed or
        // still-loading ad counts as not loaded.
        return tpReward != null && tpReward.isReady();
    }


    @Override
    public void onFinishClearCache() {
        // 廣告銷毀
        log("onFinishClearCache");
        if (null != tpReward) {
            tpReward.onDestroy();
            tpReward = null;
        }
    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");

        // When the manager refuses TradPlus requests, nothing is initialised and the request is
        // reported as not started.
        if (!TradPlusSdkManager.getInstance().canRequestTradPlusAds()) {
            log(" Android 15 以上 不请求 tp 广告");
            return false;
        }

        //解析后台配置的平台
        //appkey , placementId
        String[] adIds = adPlatConfig.adIdVals.split(",");

        // String.split drops trailing empties, so "key," has one part and is rejected here, as is
        // any config with fewer than two entries.
        if (adIds.length < 2) {
            return false;
        }
        //初始化参数
        String appKey = adIds[0];// Appkey
        String pid = adIds[1];// ID
        mPid = pid;
        log("appkey : " + appKey);
        log("pid : " + pid);

        //解析参数之后需要判断是否为空
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // Returning true only means initialisation was started; the load itself happens later in
        // onInitSucceed, and a failed initialisation fails the request.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            TradPlusSdkManager.getInstance().initSDK(ctx, appKey, new SdkInitManager.InitListener() {
                @Override
                public void onInitSucceed(Object o) {
                    log("start load");
                    // Built with the activity and placement id from the config, replacing the
                    // field each time initialisation succeeds.
                    tpReward = new TPReward((Activity) ctx, pid);
                    tpReward.setAdListener(new RewardAdListener() {
                        @Override
                        public void onAdLoaded(TPAdInfo tpAdInfo) {
                            // Callbacks that arrive after the timeout or while the activity is
                            // finishing are ignored.
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            if (tpAdInfo == null) {
                                notifyRequestAdFail("");
                                return;
                            }

                            log(" onAdLoaded adSourceName " + tpAdInfo.adSourceName + " adSourceId " + tpAdInfo.adSourceId + " ecpm " + tpAdInfo.ecpm + " isBiddingNetwork " + tpAdInfo.isBiddingNetwork + " networkType " + tpAdInfo.networkType);

                            // The resolved child placement id is stored for the bidding-price save
                            // in startShowAd.
                            childPlacementId = TradPlusSdkManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);

                            // Decides canReportData from the winning source name before success is
                            // reported.
                            setWFPlatformId(tpAdInfo.adSourceName);

                            notifyRequestAdSuccess();

                        }

                        @Override
                        public void onAdFailed(TPAdError tpAdError) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }

                            String errorInfo = " onAdLoadFailed " + "请求失败" + " code:" + tpAdError.getErrorCode() + " msg " + tpAdError.getErrorMsg();
                            log(errorInfo);
                            // The request is reported before the failure is notified.
                            reportRequestAd();
                            notifyRequestAdFail(errorInfo);
                        }

                        @Override
                        public void onAdImpression(TPAdInfo tpAdInfo) {
                            log(" onAdImpression");
                            notifyVideoStarted();

                            // The ecpm is parsed with 0.0 as the fallback and divided by 1000, so
                            // "2500" gives 2.5; a result that is not positive falls back to
                            // getAdPrice().
                            double ecpmD = TypeUtil.toDouble(tpAdInfo.ecpm, 0.0) / 1000L;
                            double realPrice = ecpmD > 0 ?  ecpmD : getAdPrice();
                            reportAdRevenue(tpAdInfo, realPrice);
                        }

                        @Override
                        public void onAdClicked(TPAdInfo tpAdInfo) {
                            log(" onAdClicked");
                            notifyClickAd();
                        }

                        @Override
                        public void onAdClosed(TPAdInfo tpAdInfo) {
                            log(" onAdClosed");
                            notifyCloseVideoAd();
                        }

                        @Override
                        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                            log(" onAdVideoError");
                            notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
                        }

                        @Override
                        public void onAdReward(TPAdInfo tpAdInfo) {

                            log(" onAdRewarded");
                            // The reward is notified with an empty string, followed by completion,
                            // in that order.
                            notifyVideoRewarded("");
                            notifyVideoCompleted();
                        }

                        @Override
                        public void onAdVideoStart(TPAdInfo tpAdInfo) {
                            log(" onAdVideoStart");

                        }

                        @Override
                        public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                            log(" onAdVideoEnd");

                        }
                    });
                    // The union request and the rotation request time are recorded before loadAd
                    // starts the load.
                    reportUnionRequest();
                    setRotaRequestTime();
                    tpReward.loadAd();
                }

                @Override
                public void onInitFail(Object o) {
                    // startRequestAd has already returned true by this point, so a failed
                    // initialisation surfaces only through this failure notification.
                    notifyRequestAdFail("onInitFail");
                }
            });

            return true;
        }

        return false;
    }

    @Override
    public int getMediationType() {
        return 6;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void startShowAd() {
        log(" showAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Saved before the show is posted, using the current ad price, losing price and losing
        // platform.
        PriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, so a show request for an ad that is
                // not ready does nothing.
                if (tpReward != null && tpReward.isReady()) {
                    tpReward.showAd((Activity) ctx, "");
                }
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    public void reportAdRevenue(TPAdInfo tpAdInfo, double adPrice) {
        // Nothing is reported unless the ad info exists and the price is positive.
        if (tpAdInfo != null && adPrice > 0) {

            String adSourceName = tpAdInfo.adSourceName;

            RevenueReporter.PurchaseData adRevenueData = new RevenueReporter.PurchaseData(adPrice, adPlatConfig.platId, adzConfig.adzCode, adSourceName);

            adRevenueData.setPrecisionTypeStr(tpAdInfo.ecpmPrecision);

            adRevenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
            RevenueReporter.getInstance().reportTradplusAppPurchase(adRevenueData);

            // The price is scaled by 1,000,000 before formatting, so 2.5 becomes 2500000.
            String price = TypeUtil.doubleToString(adPrice * 1000000);
            // Adx and Advalue report through reportAdvPrice with 1, Max reports no per-placement
            // price, and every other source reports to PriceManager with the resolved placement id
            // and mPid. The union price is reported in all three cases.
            if (TextUtils.equals(adSourceName, "Adx") || TextUtils.equals(adSourceName, "Advalue")) {
                reportAdvPrice(price, 1);
            }else if (TextUtils.equals(adSourceName, "Max")){
                // Max 不上报价格
            } else {
                String tpPlacementId = TradPlusSdkManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
                PriceManager.getInstance().reportPrice(tpPlacementId, price, mPid);
            }

            reportUnionAdvPrice(price);

        }
    }

    //设置网盟统计广告平台
    private void setWFPlatformId(String sourceName) {

        // Adx and Advalue enable canReportData and then report the request; any other source
        // disables the flag.
        if (TextUtils.equals(sourceName, "Adx") || TextUtils.equals(sourceName, "Advalue")) {
            canReportData = true;
            reportRequestAd();

        } else {
            canReportData = false;
        }
    }
}
