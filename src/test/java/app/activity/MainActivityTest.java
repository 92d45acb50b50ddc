/*
 * Robolectric tests of the app's start-up and input path. Each test builds MainActivity through
 * its full lifecycle setup, then checks two things: the current page held by the ActivityDelegate
 * singleton, and the colour of the view that page put into the content frame. The main looper only
 * moves when a test idles it, so the timed handover from splash to game can be observed before and
 * after it happens.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.gamelord3d.pool.ballmaster.GameAct;
import com.gamelord3d.pool.ballmaster.R;
import com.gamelord3d.pool.ballmaster.StartAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the background colour of the content frame's first child, which is the view the
     * current page shows. The cast throws ClassCastException if that background is not a plain
     * ColorDrawable.
     */
    private static int shownColor(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ColorDrawable) content.getChildAt(0).getBackground()).getColor();
    }

    /** The start: the splash, then after the cold splash ad the game page with its view. */
    @Test
    public void startShowsTheSplashThenTheGame() {
        // setup() runs create, start, resume and visible, so the delegate already has its first
        // page before the first check.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ActivityDelegate.getInstance().getCurrentPage() instanceof StartAct);
        assertEquals(activity.getColor(R.color.splash_background), shownColor(activity));

        // Two seconds cover the splash ad's load, its USER_CLOSE_MS of 1000 ms on screen in
        // StandInFullscreenAd, and the handover that follows its hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(ActivityDelegate.getInstance().getCurrentPage() instanceof GameAct);
        assertEquals(activity.getColor(R.color.game_placeholder), shownColor(activity));
    }

    /** Input reaches the current page, whose default is the activity's own handling. */
    @Test
    public void eventsReachThePageAndTheirResultComesBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back gives true and A gives false, which is what Activity.onKeyDown itself answers for
        // these keys.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        // With no page override, back falls to Activity's default and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** After a second attach, the old start page no longer switches anything to the game. */
    @Test
    public void aSecondAttachDetachesTheOldPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Attaches the same activity again while the first splash is still pending. Two seconds
        // later the page and colour must still be the splash's.
        ActivityDelegate.attach(activity);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(ActivityDelegate.getInstance().getCurrentPage() instanceof StartAct);
        assertEquals(activity.getColor(R.color.splash_background), shownColor(activity));
    }
}
