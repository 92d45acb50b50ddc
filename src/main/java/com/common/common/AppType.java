/*
 * Holds the app-type string for games, GameApp, as a constant.
 */
package com.common.common;

/**
 * The kinds of app that the platform serves.
 */
public class AppType {
    public static final String C_GAME_APP = "GameApp";
}
