/*
 * Two logging helpers: debug lines under AdsLog, written on every call, and report lines at info
 * level under AdsReport.
 */
package utils;

import android.util.Log;

import java.util.Arrays;

public class LogUtil {

    private static final String TAG = "AdsLog";
    private static final String REPORT_TAG = "AdsReport";

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * There is no statistics or revenue server here: each report is one log line naming the event
     * and its values.
     */
    public static void LogReport(String event, Object... values) {
        // For example, LogReport("x", 1, null) writes "x [1, null]".
        Log.i(REPORT_TAG, event + " " + Arrays.toString(values));
    }
}
