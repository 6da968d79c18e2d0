package com.android.support;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes an uncaught crash's stack trace to crash.log in the app's files dir, then hands the crash
 * on to the handler that was there before. Installed once per process.
 */
public final class CrashHandler {
    private static boolean installed;

    private CrashHandler() {
    }

    public static synchronized void init(Context context, boolean inGameActivity) {
        if (installed) {
            return;
        }
        installed = true;
        final File file = new File(context.getFilesDir(), "crash.log");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
                out.println(new Date() + " thread=" + thread.getName() + " inGameActivity=" + inGameActivity);
                error.printStackTrace(out);
            } catch (IOException writeError) {
                Log.e("Mod_Menu", "Crash log not written", writeError);
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
