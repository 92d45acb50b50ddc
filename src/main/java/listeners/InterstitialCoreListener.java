/*
 * Adds the bid, load, show and close events. onBidPrice carries the adapter's bid price alongside
 * the adapter itself.
 */
package listeners;

import com.ads.adapters.AdapterBase;

/**
 * What the core hears from an interstitial or bidding video adapter.
 */
public interface InterstitialCoreListener extends CoreListener {
    void onBidPrice(AdapterBase<?, ?> adapter, double price);

    void onReceiveAdSuccess(AdapterBase<?, ?> adapter);

    void onShowAd(AdapterBase<?, ?> adapter);

    void onCloseAd(AdapterBase<?, ?> adapter);
}
