/*
 * Lazily created singleton that posts keyed tasks to the main looper and keeps at most one pending
 * task per key. It also answers whether requests should stop for lack of a network.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import core.AppContext;

/**
 * Runs keyed tasks on the main thread, one pending task per key.
 */
public class TimeTaskManager {

    public interface TimeTaskListener {
        void taskTimeDown();
    }

    private static TimeTaskManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> tasks = new HashMap<String, Runnable>();

    public static synchronized TimeTaskManager getInstance() {
        if (instance == null) {
            instance = new TimeTaskManager();
        }
        return instance;
    }

    /**
     * A task added under a key that still has one pending replaces it.
     */
    public void addTimeTask(final String key, final TimeTaskListener listener) {
        // Removing the pending Runnable from both the map and the handler keeps the replaced task
        // from ever running.
        Runnable pending = tasks.remove(key);
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Dropping the key first means a running task no longer counts as pending, so a
                // new task under that key is added rather than replacing it.
                tasks.remove(key);
                listener.taskTimeDown();
            }
        };
        tasks.put(key, task);
        // Posted without a delay, so the task runs on a later pass of the main looper, not during
        // this call.
        handler.post(task);
    }

    /**
     * True when the device has no active network.
     */
    public boolean isStopRequestWithNoNet() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
