/*
 * Implemented by the host. Page keeps one in pageListener, and subclasses call it to change what
 * is shown.
 */
package host;

import android.view.View;

/**
 * How a page asks the host activity to show a view or a layout, or to switch to the game page.
 */
public interface PageListener {
    void onViewChanged(View view);

    void onSwitchToGame();

    void onLayoutChanged(int layoutResId);
}
