/*
 * Robolectric test that starts MainActivity and reads back the last COM-GameCallbackHelper log
 * line. It checks which bridge GameBridge.create picks and what prefix that bridge's lines carry.
 */
package Cyem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;

import app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

    private static ShadowLog.LogItem lastLine() {
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("COM-GameCallbackHelper");
        // Takes the newest line, so each assertion checks the call just made. If the tag has never
        // logged, get throws.
        return lines.get(lines.size() - 1);
    }

    /** Only this test calls GameBridge.create(), so the prefix is still unset when it starts. */
    @Test
    public void createPicksTheBridgeByTheDeclaredTypeAndLogsCarryIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Before GameBridge.create has run, a provider made directly is expected to prefix its
        // error lines with Undefined.
        GameBridgeProvider.create().logError("load failed");
        assertEquals(Log.ERROR, lastLine().type);
        assertEquals("Undefined load failed", lastLine().msg);

        GameBridge game = GameBridge.create();
        assertTrue(game instanceof GameBridgeProvider);
        game.logDebug("ready");
        assertEquals(Log.DEBUG, lastLine().type);
        assertEquals("GameApp ready", lastLine().msg);

        // After the app_type meta-data is rewritten to ToolApp, the next create is expected to
        // return an AppBridgeProvider whose lines carry ToolApp.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("app_type", "ToolApp");
        GameBridge app = GameBridge.create();
        assertTrue(app instanceof AppBridgeProvider);
        app.logError("closed");
        assertEquals("ToolApp closed", lastLine().msg);
    }
}
