package com.ngame.util;

import android.util.Log;

/** Stand-in for the game's logger (the game is a host program and is not rebuilt): writes to android.util.Log. */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
