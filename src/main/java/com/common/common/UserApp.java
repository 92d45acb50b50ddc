package com.common.common;

import android.app.Activity;
import android.os.Bundle;

import core.AppContext;

public class UserApp {

    /**
     * The manifest's application meta-data through which the app declares its type.
     */
    private static final String APP_TYPE_KEY = "app_type";

    /**
     * The type that the app declares, or null before the host activity is up.
     */
    public static String getAppType() {
        Activity activity = AppContext.getActivity();
        if (activity == null) {
            return null;
        }
        Bundle metaData = activity.getApplicationInfo().metaData;
        return metaData == null ? null : metaData.getString(APP_TYPE_KEY);
    }
}
