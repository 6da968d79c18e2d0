package com.ngame.resources;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the game's resource-decompress activity (the game is a host program and is not rebuilt).
 * It shows the view provider's layout, runs the event handler's steps in turn and starts the game's activity.
 */
public class ResourceDecompressActivity extends Activity {
    public static Class<?> UnityPlayerActivityClass;
    protected IResourceDecompressEventHandler eventHandler;
    protected IResourceDecompressViewProvider viewProvider;
    protected int md5RetryCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(viewProvider.GetContainer());
    }

    protected void startResourceDecompresss() {
        eventHandler.RD_OnAwake();
        eventHandler.RD_OnStart();
        eventHandler.RD_OnFinish(true);
        startActivity(new Intent(this, UnityPlayerActivityClass));
    }
}
