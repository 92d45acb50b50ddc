/*
 * A factory whose bridge records each call through the logging that LogBridge provides.
 */
package Cyem;

/**
 * The bridge for any app that is not a game.
 */
public class AppBridgeProvider extends LogBridge {

    public static GameBridge create() {
        return new AppBridgeProvider();
    }
}
