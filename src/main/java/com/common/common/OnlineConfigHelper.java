/*
 * Reads string parameters from the private shared-preferences file named by PREFS_NAME, through
 * the activity held in AppContext.
 */
package com.common.common;

import android.app.Activity;
import android.content.Context;

import core.AppContext;

/**
 * The online parameters. There is no online-configuration server here: they are read from what
 * the app has stored under this name.
 */
public class OnlineConfigHelper {

    public static final String PREFS_NAME = "online_config";

    /**
     * Empty when the app stored no such parameter.
     */
    public static String getOnlineConfigParams(String key) {
        Activity activity = AppContext.getActivity();
        // Before the host activity is handed over there is nothing to read, and the caller gets
        // the same empty string as for a missing key.
        if (activity == null) {
            return "";
        }
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
