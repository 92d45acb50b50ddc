/*
 * Contract for starting an ad network's SDK: initSDK takes the app key and reports through
 * InitListener. The result object depends on the network; MaxSdkManager passes an AppLovinSdk.
 */
package com.ads.adapters;

import android.content.Context;

/**
 * Initialises an ad network's SDK once and tells each caller when it is ready.
 */
public interface SdkInitializer {

    interface InitListener {
        void onInitSucceed(Object o);

        void onInitFail(Object o);
    }

    void initSDK(Context ctx, String appKey, InitListener listener);
}
