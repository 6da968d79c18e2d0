package com.android.support;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Shows the menu as an overlay over other apps while it runs (started once the overlay
 * permission is granted); stopping it tears the menu down.
 */
public class Launcher extends Service {
    private Menu menu;

    @Override
    public void onCreate() {
        super.onCreate();
        menu = new Menu(this);
        menu.SetWindowManagerWindowService();
        menu.ShowMenu();
    }

    /** Not restarted by the system: a new start must come through the licence login. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        menu.onDestroy();
        Main.markStopped();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
