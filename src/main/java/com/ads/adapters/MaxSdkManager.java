/*
 * Lazily created singleton that starts AppLovin SDK initialisation and hands each SdkInitializer
 * listener the AppLovinSdk once it is ready. Callers that arrive while initialisation runs are
 * queued in waiting, and the SDK's callback releases them all together.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The AppLovin MAX SDK for the app-open ads and the adapters: initialised once, by whoever needs
 * it first.
 */
public class MaxSdkManager implements SdkInitializer {

    private static MaxSdkManager instance;

    private final List<InitListener> waiting = new ArrayList<InitListener>();

    public static synchronized MaxSdkManager getInstance() {
        if (instance == null) {
            instance = new MaxSdkManager();
        }
        return instance;
    }

    public AppLovinSdk getApplovinSdk(Context ctx) {
        return AppLovinSdk.getInstance(ctx);
    }

    /**
     * The SDK is initialised by the first request that needs it, so a request may always go ahead.
     */
    public boolean InitAtRequest() {
        return true;
    }

    /**
     * The listener hears on the main looper, also when the SDK was ready before.
     */
    @Override
    public void initSDK(Context ctx, String appKey, final InitListener listener) {
        final AppLovinSdk sdk = getApplovinSdk(ctx);
        // When the SDK is already initialised, the answer is still posted rather than given at
        // once, so a caller never hears back before initSDK returns.
        if (sdk.isInitialized()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitSucceed(sdk);
                }
            });
            return;
        }
        waiting.add(listener);
        // Only the first waiting caller starts initializeSdk and the others ride on that start.
        // For example, three calls before it finishes give one initialisation and three callbacks.
        if (waiting.size() > 1) {
            return;
        }
        sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                // Copying and clearing first leaves waiting empty for any later initialisation,
                // while the callbacks run from the copy.
                List<InitListener> ready = new ArrayList<InitListener>(waiting);
                waiting.clear();
                for (InitListener each : ready) {
                    each.onInitSucceed(sdk);
                }
            }
        });
    }
}
