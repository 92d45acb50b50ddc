/*
 * Passes a MAX ad's network name, placement and unit id to MaxReportHelper.getMaxBiddingReportPid.
 * A bid with a non-empty placement is reported under that placement, and anything else under the
 * ad's unit id.
 */
package com.ads.adapters;

import com.applovin.mediation.MaxAd;

import config.VideoAdzConfig;
import utils.MaxReportHelper;

/**
 * The pid under which a MAX ad's revenue is reported.
 */
public class MaxReportPidHelper {

    public static String getReportPid(MaxAd ad, VideoAdzConfig adzConfig, boolean isBidding) {
        return MaxReportHelper.getInstance().getMaxBiddingReportPid(ad.getNetworkName(), ad.getNetworkPlacement(), adzConfig, ad.getAdUnitId(), isBidding);
    }
}
