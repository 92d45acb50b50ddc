/*
 * Static holder for the host activity. getActivity gives null until setActivity has run, and the
 * last activity set wins.
 */
package core;

import android.app.Activity;

/**
 * The activity that the host activity handed over.
 */
public class AppContext {

    private static Activity activity;

    public static void setActivity(Activity act) {
        activity = act;
    }

    public static Activity getActivity() {
        return activity;
    }
}
