/*
 * Adds the rewarded-video events. Unlike the interstitial listener, the load event here carries
 * the price itself, and the reward event carries the reward's name.
 */
package listeners;

import com.ads.adapters.AdapterBase;

/**
 * What the core hears from a rewarded video adapter.
 */
public interface VideoCoreListener extends CoreListener {
    void onReceiveAdSuccess(AdapterBase<?, ?> adapter, double price);

    void onVideoStarted(AdapterBase<?, ?> adapter);

    void onCloseVideoAd(AdapterBase<?, ?> adapter);

    void onVideoCompleted(AdapterBase<?, ?> adapter);

    void onVideoRewarded(AdapterBase<?, ?> adapter, String rewardName);
}
