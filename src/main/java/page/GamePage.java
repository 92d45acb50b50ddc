/*
 * Adds three preparation hooks to Page. All three are empty here, so a game that overrides none of
 * them prepares nothing before the switch.
 */
package page;

import android.os.Bundle;

/**
 * The game's page. While the start page is current, the host calls these hooks so the game can
 * prepare before the switch.
 */
public abstract class GamePage extends Page {

    public void preInit() {
    }

    public void preOnCreateBeforeSuper(Bundle savedInstanceState) {
    }

    public void preOnCreate(Bundle savedInstanceState) {
    }
}
