package com.ixtefen.game.kgtw.util;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the game SDK's environment set-up (the game is a host program and is not rebuilt): log only. */
public final class MSDKEnvPreInit {
    private MSDKEnvPreInit() {
    }

    public static void init(Activity activity) {
        Log.d("MSDKEnvPreInit", "init " + activity);
    }
}
