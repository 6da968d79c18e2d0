package com.ixtefen.game.kgtw.util;

import android.content.Context;
import android.util.Log;

/** Stand-in for the game's crash-report SDK (the game is a host program and is not rebuilt): log only. */
public final class CrashSDKLauncher {
    private CrashSDKLauncher() {
    }

    public static void init(Context context) {
        Log.d("CrashSDKLauncher", "init");
    }

    public static void reportException(String message, Throwable error) {
        Log.w("CrashSDKLauncher", message, error);
    }
}
