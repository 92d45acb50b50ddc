/*
 * Wraps a MaxRewardedAd whose request timed out and is that ad's listener from construction on. A
 * successful load sets loadAds and keeps the loaded MaxAd, which the next request for the pid
 * reads through isLoadAds and getAdInfo. A failed load removes the pid from MaxAdsCacheManager, so
 * a later request finds nothing. Creative ids reach it through onCreativeIdGenerated; they are
 * kept and also passed on to whatever review listener was set.
 */
package com.ads.adapters;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * A rewarded ad whose request timed out, kept for the next request of its pid. It listens to the
 * ad until that request takes it, so it knows when the load finished and with which ad.
 */
public class MaxAdsInstance implements MaxAdReviewListener {

    private final String pid;
    private final MaxRewardedAd rewardedAd;
    private boolean loadAds;
    private MaxAd adInfo;
    private long startRotaRequestTime;
    private String creativeId;
    private MaxAdReviewListener maxAdReviewListener;

    public MaxAdsInstance(String pid, MaxRewardedAd rewardedAd) {
        this.pid = pid;
        this.rewardedAd = rewardedAd;
        // The listener is set in the constructor rather than later, so a load that finishes right
        // after construction is still seen. Display, click and reward events are ignored here.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                loadAds = true;
                adInfo = ad;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // A failed load has nothing to give the next request.
                MaxAdsCacheManager.removeMaxAds(MaxAdsInstance.this.pid);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
            }
        });
    }

    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
        this.creativeId = creativeId;
        // A creative id that arrives before setMaxAdReviewListener is only stored, and the taker
        // can still read it through getCreativeId.
        if (maxAdReviewListener != null) {
            maxAdReviewListener.onCreativeIdGenerated(creativeId, ad);
        }
    }

    public boolean isLoadAds() {
        return loadAds;
    }

    public MaxAd getAdInfo() {
        return adInfo;
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public void setMaxAdReviewListener(MaxAdReviewListener listener) {
        this.maxAdReviewListener = listener;
    }

    public long getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(long time) {
        this.startRotaRequestTime = time;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /**
     * Overwrites whatever onCreativeIdGenerated stored, so the last write wins.
     */
    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }
}
