/*
 * Callbacks that every adapter gives the core, each naming the adapter. The interstitial and video
 * listeners add their own events.
 */
package listeners;

import com.ads.adapters.AdapterBase;

/**
 * What the core hears from every adapter.
 */
public interface CoreListener {
    void onReceiveAdFailed(AdapterBase<?, ?> adapter, String error);

    void onClickAd(AdapterBase<?, ?> adapter);

    void onShowAdError(AdapterBase<?, ?> adapter, int code, String message);
}
