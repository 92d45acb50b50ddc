/*
 * Requests a single native ad from Mintegral, builds a NativeBannerView from the first returned
 * campaign and reports each stage to the base adapter through its notify methods. startRequestAd
 * parses the comma-separated config and either starts SDK initialisation or calls loadBannerAd.
 * loadBannerAd creates the handler on the UI thread with mNativeAdListener attached. That listener
 * validates the campaign, builds and renders the view, and marks the ad loaded once rendering
 * succeeds. startShowAd then registers the rendered view with the handler and adds it to the
 * container. onFinishClearCache uses the impression flag to decide whether a close is reported.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import configs.BannerConfig;
import configs.PlatformConfig;
import listeners.BannerListener;
import utils.LogUtil;
import views.NativeBannerView;

import java.util.List;
import java.util.Map;

public class MintegralNativeBannerAdapter extends BannerAdapter {

    // 平台 ID
    public static final int ADPLAT_ID = 821;
    // log tag
    private static final String TAG = "------Mintegral Native Banner ";

    /**
     * Created anew on the UI thread by each loadBannerAd call and set back to null by
     * onFinishClearCache, so every null check elsewhere guards against use before load or after
     * clearing.
     */
    private MBNativeHandler mMBNativeHandler;

    /**
     * Reset by startRequestAd and set to true only when rendering succeeds, not when the SDK
     * merely returns a campaign.
     */
    private boolean isloaded = false;
    /**
     * Set by onLoggingImpression; onFinishClearCache reports a close only while this is true, then
     * clears it.
     */
    private boolean isShowed = false;
    private NativeBannerView mNativeBannerView;
    private Campaign campaign;
    /**
     * Positions in adIdVals, which has the form "appId,appKey,unitId", so "a,b,c" gives unit id
     * "c" and any entries after the third are ignored.
     */
    private static final int ONLINE_CONFIG_APPID = 0;
    private static final int ONLINE_CONFIG_APPKEY = 1;
    private static final int ONLINE_CONFIG_UNITID = 2;
    private static final int ONLINE_CONFIG_SIZE = 3;


    public MintegralNativeBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig bannerConfig, PlatformConfig platformConfig, BannerListener bannerListener) {
        super(viewGroup, context, bannerConfig, platformConfig, bannerListener);
    }

    @Override
    public boolean isLoaded() {
        return this.isloaded;
    }

    /**
     * Releases the handler, shown or not; the close is notified only after an impression was
     * logged (isShowed).
     */
    @Override
    public void onFinishClearCache() {
        // 銷毀廣告
        if (null != mMBNativeHandler) {
            mMBNativeHandler.release();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
            if (isShowed) {
                isShowed = false;
                notifyCloseAd();
            }
        }
    }


    @Override
    public void requestTimeOut() {
        // Only marks an already-built view as timed out; the listener callbacks check isTimeOut
        // themselves.
        log(" requestTimeOut " + "请求超时");
        if (mNativeBannerView != null) {
            mNativeBannerView.setTimeOut();
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        isloaded = false;
        isShowed = false;

        // String.split drops trailing empty strings, so a config such as "a,b," yields two parts
        // and fails the size check below.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < ONLINE_CONFIG_SIZE) {
            return false;
        }

        String appId = adIds[ONLINE_CONFIG_APPID];
        String appKey = adIds[ONLINE_CONFIG_APPKEY];
        String unitid = adIds[ONLINE_CONFIG_UNITID];

        log(" unitid: " + unitid);

        // The app id and the unit id must both be non-empty before anything is requested.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        // ctx is cast to Activity, so it is expected to be one; a finishing activity gets no
        // request.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // The first request only starts initialisation with the whole config string and
            // returns false, so this attempt counts as not started; a later request finds the SDK
            // ready and loads.
            if (!MintegralSdkManager.getInstance().isInit()) {
                MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
                return false;
            } else {
                loadBannerAd(unitid);
                return true;
            }
        } else {
            return false;
        }
    }


    @Override
    public void startShowAd() {
        // Showing needs the handler, the rendered view and the campaign; if any is missing nothing
        // is added. The view fills the parent's width, wraps its height and is centred.
        if (mMBNativeHandler != null && mNativeBannerView != null && campaign != null) {
            mMBNativeHandler.registerView(mNativeBannerView, campaign);
            RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addAdView(mNativeBannerView,bannerLayoutParams);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void loadBannerAd(final String unitid) {
        log("loadBannerAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The properties ask for one ad (ad_num 1) with video allowed, keyed by the unit
                // id.
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", unitid);
                properties.put("ad_num",1);
                properties.put("videoSupport",true);
                mMBNativeHandler = new MBNativeHandler(properties,ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });
    }

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {

        @Override
        public void onAdLoaded(List<Campaign> campaigns, int template) {
            log("onAdLoaded");
            // Results that arrive after the timeout or while the activity is finishing are dropped
            // without any notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (campaigns != null && !campaigns.isEmpty()) {
                campaign = campaigns.get(0);
            } else {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }
            // The app name becomes the banner title, so a campaign without one is treated as a
            // failed load.
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }

            if (TextUtils.isEmpty(campaign.getImageUrl()))
            {
                notifyRequestAdFail("url is null");
                return;
            }

            String title = campaign.getAppName();
            String desc = campaign.getAppDesc();
            // The SDK's call-to-action text is used as given, even when empty; only a null value
            // gets the fallback text.
            String ctaText = (campaign.getAdCall() == null) ? "look over now" : campaign.getAdCall();

            MBAdChoice adChoice = new MBAdChoice(ctx);
            adChoice.setCampaign(campaign);

            // Repeated before the view is built, so nothing is rendered or reported once the
            // request has timed out.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            NativeBannerView.Builder builder = new NativeBannerView.Builder();

            // The banner type comes from adzConfig, which is cast to BannerConfig; the layout is a
            // fresh RelativeLayout for each load.
            mNativeBannerView = builder.setRenderType(0)
                    .setNativeAdLayout(new RelativeLayout(ctx))
                    .setTitle(title)
                    .setMediaUrl(campaign.getImageUrl())
                    .setDesc(desc)
                    .setCtaText(ctaText)
                    .setAdOptionsView(adChoice)
                    .setBannerType(((BannerConfig) adzConfig).bannerType)
                    .build(ctx);

            mNativeBannerView.render(new NativeBannerView.RenderListener() {
                @Override
                public void onRenderFail(String message) {
                    log("onRenderFail" + ": " + message);
                    notifyRequestAdFail("onRenderFail");
                }

                @Override
                public void onRenderSuccess(NativeBannerView flBanner) {
                    log("onRenderSuccess");
                    // Success is reported only here, after rendering, and isloaded follows it, so
                    // a render failure leaves the adapter unloaded.
                    notifyRequestAdSuccess();
                    isloaded = true;
                }
            });

        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError" + ": " + s);
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            notifyRequestAdFail("onAdLoadError");
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
            if (mNativeBannerView != null){
                // After a click the banner view is collapsed if it still exists.
                mNativeBannerView.collasp();
            }
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            notifyShowAd();
            isShowed = true;
        }
    };

    private void log(String msg)
    {
        // Every message is prefixed with the platform id and the tag, then passed to the debug
        // logger.
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

}
