package com.ixtefen.game.kgtw.util;

import android.util.Log;

/** Stand-in for the game's analytics SDK (the game is a host program and is not rebuilt): log only. */
public final class BeaconSDKLauncher {
    private BeaconSDKLauncher() {
    }

    public static void init() {
        Log.d("BeaconSDKLauncher", "init");
    }
}
