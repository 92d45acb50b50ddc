/*
 * Game page that shows one coloured view where the game would be and drives the hot app-open
 * splash. It loads a splash when the page is created and asks for it to be shown each time the
 * activity restarts.
 */
package com.gamelord3d.pool.ballmaster;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ads.adapters.AppOpenAdManager;

import core.AppContext;
import host.ViewCallback;
import page.GamePage;

/**
 * The app's game page. The game engine is not part of this project: its place is one solid colour.
 */
public class GameAct extends GamePage {

    @Override
    public void onCreate(Bundle savedInstanceState, ViewCallback<Object> callback) {
        // super runs first, so the activity's own onCreate has finished before the page hands over
        // its view.
        super.onCreate(savedInstanceState, callback);
        Activity activity = AppContext.getActivity();
        View game = new View(activity);
        game.setBackgroundColor(activity.getColor(R.color.game_placeholder));
        pageListener.onViewChanged(game);
        // The hot splash: loaded now, shown when the player comes back to the game.
        AppOpenAdManager.getInstance().initSplash(activity);
        AppOpenAdManager.getInstance().loadHotSplash(StartAct.APP_OPEN_UNIT_ID);
    }

    @Override
    public void onRestart(ViewCallback<Object> callback) {
        super.onRestart(callback);
        AppOpenAdManager.getInstance().showHotSplash();
    }
}
