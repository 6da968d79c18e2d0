/*
 * Checks the native runtime status on the main thread every 250 ms and starts the menu the first
 * time it reads "applied", with no limit on retries.
 */
package com.android.support.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.support.Main;

/**
 * Starts the in-game menu on the main thread once the native runtime reports "applied".
 */
public final class MenuStartup {
    private static final Handler UI = new Handler(Looper.getMainLooper());
    private static final long RETRY_MS = 250L;

    private MenuStartup() {
    }

    public static void start(Context context) {
        Runnable attempt = new Runnable() {
            @Override
            public void run() {
                // Calling equals on the literal also treats a null status as not ready.
                if ("applied".equals(Main.GetRuntimeStatus())) {
                    Main.StartWithoutPermissionNow(context);
                } else {
                    UI.postDelayed(this, RETRY_MS);
                }
            }
        };
        // On the main thread the first check runs at once; from any other thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            attempt.run();
        } else {
            UI.post(attempt);
        }
    }
}
