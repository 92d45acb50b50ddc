/*
 * The static helpers decide which plat an ad's price is credited to and whether its revenue passes
 * the place's price filter. The instance methods work out the app's part of a bid after the
 * platform's share.
 */
package utils;

import com.ads.adapters.MaxRewardedVideoAdapter;
import com.applovin.mediation.MaxAd;

import java.util.Map;

import config.VideoAdzConfig;
import config.VirIdsConfig;

/**
 * Prices and the plats they belong to.
 */
public class AdPriceUtil {

    /** The MAX exchange, as the MAX adapter reports it. */
    public static final int MAX_EXCHANGE_PLAT = 871;

    private static final AdPriceUtil INSTANCE = new AdPriceUtil();

    public static AdPriceUtil getInstance() {
        return INSTANCE;
    }

    /**
     * False when the place's price filter caps this plat's revenue below the revenue.
     */
    public static boolean canReportPurchase(double revenue, int plat, Map<Integer, Double> priceFilterMap) {
        Double cap = priceFilterMap == null ? null : priceFilterMap.get(plat);
        // An equal revenue passes: with a cap of 5.0, a revenue of 5.0 gives true and 6.0 gives
        // false. No map, or no entry for the plat, means no cap.
        return cap == null || revenue <= cap;
    }

    /**
     * The exchange's own names give the exchange; any other network served through MAX.
     */
    public static int getAdzPlatByName(String networkName) {
        // equals is called on the literals, so a null network name falls through to ADPLAT_C2S_ID.
        if ("AppLovin".equals(networkName) || "APPLOVIN_EXCHANGE".equals(networkName)) {
            return MAX_EXCHANGE_PLAT;
        }
        return MaxRewardedVideoAdapter.ADPLAT_C2S_ID;
    }

    /**
     * The plat whose price won: a network's own platform when its virtual ids are known.
     */
    public static int getMaxPriceSuccessPlat(MaxAd ad, VideoAdzConfig adzConfig, boolean isBidding) {
        MaxReportHelper helper = MaxReportHelper.getInstance();
        String childPid = helper.getMaxBiddingReportPid(ad.getNetworkName(), ad.getNetworkPlacement(), adzConfig, ad.getAdUnitId(), isBidding);
        // childPid goes in as unitId and the ad's unit id as mPid, so the key is "<ad unit
        // id>/<childPid>". That matches what putMaxVirIds(childPid, adUnitId, ...) stores.
        VirIdsConfig virIds = helper.getMaxVirIdsByUnitid(childPid, ad.getAdUnitId());
        return virIds != null ? virIds.platformId : getAdzPlatByName(ad.getNetworkName());
    }

    /**
     * The part of a bid that is the app's once the platform took its share.
     */
    public double getAdRealPrice(double price, double sharePercent) {
        // With price 2.0 and a share of 30, the app gets 2.0 * 70 / 100 = 1.4; a share of 100
        // gives 0.
        return price * (100 - sharePercent) / 100;
    }

    /**
     * The price that a bidder's notice carries: the bid as the app receives it.
     */
    public double getReceiveBidPrice(double price, double sharePercent) {
        return getAdRealPrice(price, sharePercent);
    }
}
