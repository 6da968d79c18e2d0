package com.ixtefen.game.kgtw;

import android.app.Application;

import com.ngame.keystore.StandInKeyStoreProvider;

/**
 * Stand-in for the game's application class (the game is a host program and is not rebuilt).
 * It keeps the application for GGPlatform and installs the device keystore's stand-in.
 */
public class GameApplication extends Application {
    private static GameApplication instance;

    public static GameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        StandInKeyStoreProvider.install();
    }
}
