/*
 * Puts a full-size transparent view on top of the activity's content. The view swallows every
 * touch and turns the first touch of each gesture into onTouchCloseAd. The context must be an
 * Activity, since it is cast to one.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A transparent view over the whole activity, through which a touch closes the ad under it.
 */
public class FullScreenViewUtil {

    public interface CloseListener {
        void onTouchCloseAd();
    }

    private final Context context;
    private View fullScreenView;

    public FullScreenViewUtil(Context context) {
        this.context = context;
    }

    public void addFullScreenView(final CloseListener listener) {
        // Removing first keeps at most one overlay on screen, so repeated calls don't stack views.
        removeFullScreenView();
        fullScreenView = new View(context);
        fullScreenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listener.onTouchCloseAd();
                }
                // Returning true for every event keeps touches from reaching anything under the
                // overlay, while only ACTION_DOWN calls the listener, once per gesture.
                return true;
            }
        });
        ((Activity) context).addContentView(fullScreenView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        if (fullScreenView != null && fullScreenView.getParent() != null) {
            ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
        }
        fullScreenView = null;
    }
}
