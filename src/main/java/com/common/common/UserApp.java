/*
 * Reads the app's declared type from the manifest's application meta-data, reaching the package
 * manager through the activity held by AppContext.
 */
package com.common.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import core.AppContext;

public class UserApp {

    /**
     * The manifest's application meta-data through which the app declares its type.
     */
    private static final String APP_TYPE_KEY = "app_type";

    /**
     * The type that the app declares, or null when it declares none or the host activity is not up.
     */
    public static String getAppType() {
        Activity activity = AppContext.getActivity();
        if (activity == null) {
            return null;
        }
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all. getString also
            // gives null for an absent key or a value that is not a string.
            return metaData == null ? null : metaData.getString(APP_TYPE_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
