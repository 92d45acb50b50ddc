// Stand-in for Amazon's ad side of MAX (an ad service, not in this project): it adds no Amazon bid,
// so the request stays as it is.
package com.ads.adapters;

import android.content.Context;

import com.applovin.mediation.ads.MaxRewardedAd;

import config.VideoAdzConfig;

public class MaxAmazonManager {

    private static final MaxAmazonManager INSTANCE = new MaxAmazonManager();

    public static MaxAmazonManager getInstance() {
        return INSTANCE;
    }

    public void addMaxAmazonVideo(Context ctx, VideoAdzConfig adzConfig, MaxRewardedAd rewardedAd) {
    }
}
