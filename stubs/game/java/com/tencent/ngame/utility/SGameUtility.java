package com.tencent.ngame.utility;

import android.content.Intent;

/** Stand-in for the game's utility class (the game is a host program and is not rebuilt): keeps the start intent. */
public final class SGameUtility {
    private static Intent savedIntent;

    private SGameUtility() {
    }

    public static void setSavedIntent(Intent intent) {
        savedIntent = intent;
    }
}
