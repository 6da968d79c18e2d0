package com.ixtefen.game.kgtw;

import android.app.Activity;
import android.os.Bundle;

import com.android.support.Main;

/**
 * Stand-in for the game's own activity (the game is a host program and is not rebuilt).
 * It does the host's part of loading the menu and no more.
 */
public class SGameRealActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Main.PrepareRuntime();
        Main.ShowInGameLogin(this);
    }

    @Override
    protected void onDestroy() {
        Main.DestroyInGameLogin(this);
        super.onDestroy();
    }
}
