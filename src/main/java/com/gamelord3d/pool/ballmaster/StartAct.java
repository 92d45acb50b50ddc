/*
 * Start page that shows the splash layout, starts the MAX SDK and then runs the cold app-open ad
 * before switching to the game. Once the SDK is ready, runColdSplash registers a listener and
 * loads the ad, and a loaded ad is shown. A failed load, a failed display or the ad being closed
 * all lead to toGame. toGame is the single exit, also used when the SDK fails or the load cannot
 * start.
 */
package com.gamelord3d.pool.ballmaster;

import android.app.Activity;
import android.os.Bundle;

import com.ads.adapters.AppOpenAdManager;
import com.ads.adapters.MaxSdkManager;
import com.ads.adapters.SdkInitializer;
import com.applovin.mediation.MaxAd;

import core.AppContext;
import host.ViewCallback;
import page.StartPage;

/**
 * The app's start page: its splash, then the cold app-open ad, then the game.
 */
public class StartAct extends StartPage {

    /**
     * The app's AppLovin MAX app-open ad unit, for the cold and the hot splash.
     */
    static final String APP_OPEN_UNIT_ID = "a1b2c3d4e5f60718";

    @Override
    public void onCreate(Bundle savedInstanceState, ViewCallback<Object> callback) {
        super.onCreate(savedInstanceState, callback);
        pageListener.onLayoutChanged(R.layout.splash);
        final Activity activity = AppContext.getActivity();
        // The SDK answers on the main looper, so the splash starts once the activity is up.
        MaxSdkManager.getInstance().initSDK(activity, "", new SdkInitializer.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // A page that lost the activity meanwhile runs no splash.
                if (null != pageListener) {
                    runColdSplash(activity);
                }
            }

            @Override
            public void onInitFail(Object o) {
                toGame();
            }
        });
    }

    private void runColdSplash(Activity activity) {
        AppOpenAdManager manager = AppOpenAdManager.getInstance();
        manager.initSplash(activity);
        // The listener is set before loadSplash, so a load that is answered at once still reaches
        // it.
        manager.setAdListener(new AppOpenAdManager.AppOpenSplashListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                AppOpenAdManager.getInstance().showSplash();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, int errorCode, String errorMessage) {
                toGame();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMessage) {
                toGame();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                toGame();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }
        });
        // A false return is treated as no splash, and the page moves on without waiting for a
        // listener event.
        if (!manager.loadSplash(APP_OPEN_UNIT_ID)) {
            toGame();
        }
    }

    private void toGame() {
        // The cold splash is over: the hot splash's events are not this page's.
        AppOpenAdManager.getInstance().setAdListener(null);
        // The check matters because toGame runs from SDK and ad callbacks that can arrive after
        // the page has lost its activity.
        if (null != pageListener) {
            pageListener.onSwitchToGame();
        }
    }
}
