package com.zalsabex.sdk;

import android.content.Context;

import com.ixtefen.game.kgtw.GameApplication;

/** Stand-in for the game SDK's platform entry point: hands back the application's context. */
public final class GGPlatform {
    private GGPlatform() {
    }

    public static Context getApplicationContext() {
        return GameApplication.getInstance().getApplicationContext();
    }
}
