/*
 * A factory for the game bridge, which records every call through LogBridge's logging.
 */
package Cyem;

/**
 * The bridge for a game app.
 */
public class GameBridgeProvider extends LogBridge {

    public static GameBridge create() {
        return new GameBridgeProvider();
    }
}
