/*
 * Declares a state-query interface with boolean flags and two int values, plus a nested dispatcher
 * that receives a Callback on active, ready, cancel and finish events and on updates carrying
 * ints, longs, a boolean or Options.
 */
package app.state;

import config.Options;

public interface Callback {

    boolean isActive();

    boolean isEnabled();

    boolean isVisible();

    boolean isLoaded();

    boolean isPaused();

    boolean isFinished();

    int count();

    int index();

    interface CallbackDispatcher {

        void onActive(Callback callback);

        void onUpdate(Callback callback);

        void onUpdate(Callback callback, int i);

        void onUpdate(Callback callback, int i1, int i2);

        void onUpdate(Callback callback, int i1, int i2, int i3);

        void onUpdate(Callback callback, long l1);

        void onUpdate(Callback callback, long l1, long l2);

        void onUpdate(Callback callback, Options options);

        void onUpdate(Callback callback, boolean b);

        void onReady(Callback callback);

        void onReady(Callback callback, int i);

        void onCancel(Callback callback);

        void onFinish(Callback callback);

    }

}
