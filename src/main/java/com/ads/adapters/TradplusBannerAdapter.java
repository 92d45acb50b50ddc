/*
 * Loads TradPlus banners either in waterfall mode or as a client-to-server bidder, depending on
 * isBidding, and adds the TPBanner view to the host container on show. startRequestAd checks the
 * app key and pid from the config and the SDK init state, then attaches a listener, sends the
 * request reports and starts the load. On load, the listener resolves the child placement and
 * virtual ids for the serving network. In bidding mode it computes a price, adjusted by stored
 * child prices and the floor, and sets which reporting flags apply. Impressions turn into revenue
 * reports routed by the network name, and startShowAd saves the bid outcome before attaching the
 * view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import java.util.HashMap;

public class TradplusBannerAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_ID = 744;
    public static final int ADPLAT_C2S_ID = 284;//c2s渠道id
    /**
     * Virtual ids looked up for each loaded ad from its child placement and the pid; when null,
     * bidding reporting stays off and no extra report parameters are stored.
     */
    private model.VirIds mVirIds;

    private TPBanner tpBanner;
    private String childPlacementId;
    private String mPid;
    /**
     * Stays empty unless a bidding load swaps a low price for the floor on network id 1 or 2;
     * reset to empty at each request.
     */
    private String adNetWorkName = "";

    public TradplusBannerAdapter(ViewGroup viewGroup, Context context, model.BannerConfig adzConfig, model.AdPlatConfig platformConfig, listener.BannerAdapterListener adapterListener) {
        super(viewGroup, context, adzConfig, platformConfig, adapterListener);
    }

    private void log(String msg) {
        String logType = isBidding() ? "------Tradplus C2S Banner " : "------Tradplus Banner ";
        util.AdLog.LogDByDebug(adPlatConfig.platId + logType + msg);
    }

    /**
     * Only ads whose adNetworkId is "2" get a stored child price, looked up by their placement and
     * mPid; every other network gives 0.
     */
    private double getChildPrice(TPAdInfo info) {
        double price = 0d;
        String childAdz = info.adNetworkId;

        if ("2".equalsIgnoreCase(childAdz)) {
            String placementId = TradplusInitManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
            price = pricing.ChildPriceManager.getInstance().getChildPrice(placementId, mPid);
        }
        return price;
    }


    /**
     * Called only when the bid is at or below floorPrice. For network ids 1 and 2, the real price
     * is reported as the filled value, floorPrice is returned in its place and the network id is
     * remembered; other networks keep their own price.
     */
    private double getFloorPrice(String adNetworkId, double price) {
        if ("2".equalsIgnoreCase(adNetworkId) || "1".equalsIgnoreCase(adNetworkId)) {
            reportFilledValueEvent(adNetworkId,childPlacementId,price);
            price = floorPrice;
            adNetWorkName = adNetworkId;
        }
        return price;
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    /**
     * Keys are overwritten by each bidding load that has virtual ids and are never removed.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The banner is removed and destroyed only when both it and rootView exist.
        if (rootView != null && tpBanner != null) {
            rootView.removeView(tpBanner);
            tpBanner.onDestroy();
        }
    }


    public void reportAdRevenue(TPAdInfo info, double adPrice) {
        // The !(adPrice > 0) test rejects NaN as well as zero and negative prices.
        if (info == null || !(adPrice > 0)) {
            return;
        }
        String childName = info.adSourceName;
        util.AppPurchaseReporter.PurchaseInfo revenue = new util.AppPurchaseReporter.PurchaseInfo(adPrice, adPlatConfig.platId, adzConfig.adzCode, childName);
        revenue.setPrecisionTypeStr(info.ecpmPrecision);
        revenue.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        util.AppPurchaseReporter.getInstance().reportTradplusAppPurchase(revenue);

        // The price is scaled by a million before routing, so 0.0025 becomes 2500. Adx and Advalue
        // go to reportAdvPrice, Max gets no separate report, and all others are stored per
        // placement and pid; the union report runs in every case.
        String courentPrice = common.TypeUtil.doubleToString(adPrice * 1000000d);
        if (TextUtils.equals(childName, "Adx") || TextUtils.equals(childName, "Advalue")) {
            reportAdvPrice(courentPrice, 1);
        } else if (TextUtils.equals(childName, "Max")) {
            // Max 不单独上报价格
        } else {
            String placementId = TradplusInitManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
            pricing.ChildPriceManager.getInstance().reportPrice(placementId, courentPrice, mPid);
        }
        reportUnionAdvPrice(courentPrice);
    }

    private void setBidPlatformId(String adSourceName) {
        // canReportData is true only for Adx or Advalue sources; for any other source, bidding
        // data is reported only when virtual ids exist with bidding equal to 1.
        if (TextUtils.equals(adSourceName, "Adx") || TextUtils.equals(adSourceName, "Advalue")) {
            canReportData = true;
        } else {
            canReportData = false;
            if (mVirIds == null) {
                canReportBidding = false;
            } else {
                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                //保存统计需要的字段
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat",getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
            }
        }

    }

    private void setWFPlatformId(String adSourceName) {
        // In waterfall mode a successful load reports the request only for Adx or Advalue, while
        // onAdLoadFailed reports it for every failure.
        if (TextUtils.equals(adSourceName, "Adx") || TextUtils.equals(adSourceName, "Advalue")) {
            canReportData = true;
            reportRequestAd();
        } else {
            canReportData = false;
        }

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        } else {
            String appKey = ids[0];
            String pid = ids[1];
            log("appkey : " + appKey);
            log("pid : " + pid);
            mPid = pid;
            // An empty key or pid, or a missing or finishing activity, ends the request; an
            // uninitialised SDK starts init and also returns false, so the caller must request
            // again.
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            if (!TradplusInitManager.getInstance().isInit()) {
                TradplusInitManager.getInstance().initSDK(ctx, appKey, null);
                return false;
            }
            log("start load");
            adNetWorkName = "";
            tpBanner = new TPBanner((Activity) ctx);
            tpBanner.setAdListener(new BannerAdListener() {
                @Override
                public void onAdLoaded(final TPAdInfo info) {
                    if (info == null) {
                        notifyRequestAdFail("");
                        return;
                    }
                    log(" onAdLoaded adSourceName " + info.adSourceName + " adSourceId " + info.adSourceId + " ecpm " + info.ecpm + " isBiddingNetwork " + info.isBiddingNetwork + " networkType " + info.networkType);
                    // The placement and virtual ids are resolved on every load, before the bidding
                    // branch whose reporting flags depend on them.
                    childPlacementId = TradplusInitManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
                    //虚拟id
                    mVirIds = util.VirIdsManager.getInstance().getTpVirIdsByUnionId(childPlacementId, pid);
                    if (isBidding()) {
                        // Example: ecpm "800" and a child price of 1200 give 1200 / 1000 = 1.2;
                        // with floorPrice 1.5 on network id 1, the value reported becomes 1.5. An
                        // unparsable ecpm counts as 0.
                        double price = common.TypeUtil.parseDouble(info.ecpm, 0d);
                        price = Math.max(price, getChildPrice(info));
                        price = price / 1000d;
                        if (price <= floorPrice) {
                            price = getFloorPrice(info.adNetworkId, price);
                        }
                        setBidPlatformId(info.adSourceName);
                        notifyRequestAdSuccess(price);
                        reportUnionBidRequestSuccess(price);
                    } else {
                        setWFPlatformId(info.adSourceName);
                        notifyRequestAdSuccess();
                    }
                }

                @Override
                public void onAdImpression(TPAdInfo info) {
                    log(" onAdImpression ");
                    notifyShowAd();
                    // The impression price is the ecpm over 1000, falling back to getAdPrice when
                    // that is not positive, and is then reported as revenue.
                    double price = common.TypeUtil.parseDouble(info.ecpm, 0) / 1000d;
                    if (!(price > 0d)) {
                        price = getAdPrice();
                    }
                    reportAdRevenue(info, price);
                }

                @Override
                public void onAdClicked(TPAdInfo info) {
                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdClosed(TPAdInfo info) {
                    log(" onAdClosed ");
                }

                @Override
                public void onAdLoadFailed(TPAdError info) {
                    String err = " onAdLoadFailed 请求失败 code:" + info.getErrorCode() + " msg " + info.getErrorMsg();
                    log(err);
                    if (!isBidding()) {
                        reportRequestAd();
                    }
                    notifyRequestAdFail(err);
                }

                @Override
                public void onAdShowFailed(TPAdError info, TPAdInfo info2) {
                    log(" onAdShowFailed ");
                    notifyShowAdError(info.getErrorCode(), info.getErrorMsg());
                }


                @Override
                public void onBannerRefreshed() {
                    log(" onBannerRefreshed ");
                }
            });

            // Reports are sent after the listener is set and before loadAd: bidding sends the
            // child and union bid-request events, while waterfall sends only the union request.
            if (isBidding()) {
                // C2S 流程打点.
                reportChildBidRequest();
                reportUnionBidRequest();
            } else {
                //非 C2S ，统一请求上报
                reportUnionRequest();
            }
            log("isOpenAutoRefresh : " + tpBanner.isOpenAutoRefresh());
            setRotaRequestTime();
            tpBanner.loadAd(pid);
        }
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The winning price and the loss details are saved against the child placement before the
        // view is posted to the UI thread.
        pricing.ChildPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" showBannerView");
                if (tpBanner != null) {
                    // The view is detached from any previous parent first, since a view can be
                    // added to only one container.
                    ViewGroup viewGrounp = (ViewGroup) tpBanner.getParent();
                    if (viewGrounp != null) {
                        viewGrounp.removeView(tpBanner);
                    }
                    addAdView(tpBanner);
                }

            }
        });

    }

    @Override
    public int getMediationType() {
        // A fixed mediation type, also stored as isSubPlat in the extra report parameters.
        return 6;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }
}
