/*
 * Loads one banner through the Maticoo SDK with auto-refresh off, keeps the view the SDK hands
 * back, and adds it to the host container when asked to show. startRequestAd reads an app key and
 * a placement id from the comma-separated config. If the SDK is not ready it starts init and gives
 * up for this round; otherwise it creates a BannerAd whose shared listener stores the view and
 * reports load success or failure. startShowAd later posts to the UI thread and attaches the
 * stored view. onFinishClearCache drops the view, so a later show adds nothing until a new load
 * succeeds.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;

public class MaticooBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_ID = 258;
    private BannerAd mBannerAd;
    private View bannerView;
    /**
     * Set on the first show failure and never cleared here, so at most one show error reaches
     * notifyShowAdError per adapter instance.
     */
    private boolean isReportShowError = false;
    private static final String TAG = "------ZMaticoo Banner ";

    public MaticooBannerAdapter(ViewGroup viewGroup, Context context, model.BannerConfig adzConfig, model.AdPlatConfig platformConfig, listener.BannerAdapterListener adapterListener) {
        super(viewGroup, context, adzConfig, platformConfig, adapterListener);
    }

    private void log(String msg) {
        util.AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
    /**
     * Builds a new BannerAd on each call; the shared listener is attached before loadAd so that no
     * load callback is missed.
     */
    private void lodeBanner(String unitId) {
        BannerAdOptions bannerAdOptions = new BannerAdOptions.Builder(unitId)
                .setAutoRefresh(false)
                .build();
        mBannerAd = new BannerAd(ctx, bannerAdOptions);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd();
    }
    /**
     * A view can have only one parent, so it is detached from any earlier container before
     * addAdView; failures are logged and reported rather than thrown.
     */
    private void showBannerView(View bannerView) {
        try {
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            addAdView(bannerView);
        } catch (Exception e) {
            log("showBannerView Exception "+ e.getMessage());
            report.ErrorReporter.reportError(new Throwable("show zmaticoo banner error " + e.toString()));
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        if (mBannerAd != null) {
            if (rootView != null) {
                rootView.removeView(mBannerAd);
                mBannerAd.destroy();
                mBannerAd = null;
            }
        }
        if (bannerView != null) {
            bannerView = null;
        }
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {

        @Override
        public void onBannerAdReady(String placementId, View view) {
            // A ready callback without a view counts as a load failure, so success is signalled
            // only when there is a view that startShowAd can add.
            if (view != null) {
                log("onBannerAdReady ");
                bannerView = view;
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }
        }

        @Override
        public void onBannerAdFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            String errorMessage = "";
            if (error != null) {
                errorMessage = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onBannerAdFailed " + errorMessage);
            notifyRequestAdFail("");
        }

        @Override
        public void onBannerAdShow(String placementId) {
            log("onBannerAdShow ");
            notifyShowAd();
        }

        @Override
        public void onBannerAdShowFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            log("onBannerAdShowFailed: " + error.getCode() + ", message: " + error.getMessage());
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(),error.getMessage());
        }


        @Override
        public void onBannerAdClicked(String placementId) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdClosed(String placementId) {
            log("onBannerAdClosed: " + placementId);
        }

    };


    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // adIdVals needs at least two comma-separated entries, the first taken as app key and the
        // second as placement id; for "k,p" the key is k and the placement is p.
        String[] adIdArray = adPlatConfig.adIdVals.split(",");
        if (adIdArray.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String mAppKey = adIdArray[0];
        String mPlacementId = adIdArray[1];
        // When the SDK is not initialised, init is started and false is returned, so the caller
        // has to request again after init before anything loads.
        if (!MaticooInitManager.getInstance().isInit()) {
            MaticooInitManager.getInstance().initSDK(ctx, mAppKey, null);
            return false;
        }
        lodeBanner(mPlacementId);

        return true;
    }
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // bannerView is set only by a ready callback that has a view and is cleared by
                // onFinishClearCache, so showing before a load or after clearing adds nothing.
                if (bannerView != null) {
                    showBannerView(bannerView);
                }
            }
        });

    }
}
