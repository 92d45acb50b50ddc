// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): a rewarded ad, one per unit id.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends StandInFullscreenAd<MaxRewardedAdListener> {

    private static final Map<String, MaxRewardedAd> ADS = new HashMap<String, MaxRewardedAd>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = ADS.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            ADS.put(adUnitId, ad);
        }
        return ad;
    }

    public void showAd(Activity activity) {
        show();
    }

    /**
     * Rewards as soon as the ad displays here; the SDK rewards only once the video has been
     * watched.
     */
    @Override
    protected void onShown(MaxAd ad) {
        if (listener != null) {
            listener.onUserRewarded(ad, new MaxReward());
        }
    }
}
