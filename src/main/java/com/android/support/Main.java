package com.android.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.android.support.auth.AuthSessionManager;
import com.android.support.auth.MenuStartup;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

public class Main {
    private static volatile boolean nativeLoaded;
    private static volatile boolean started;
    private static WeakReference<Activity> gameActivity = new WeakReference<>(null);
    private static Menu activityMenu;

    private static synchronized void ensureNativeLoaded() {
        if (nativeLoaded) {
            return;
        }
        System.loadLibrary("MyLibName");
        nativeLoaded = true;
    }

    public static void PrepareRuntime() {
        if (isMaintenanceProcess()) {
            return;
        }
        try {
            ensureNativeLoaded();
            PrepareRuntimeNative();
        } catch (RuntimeException | LinkageError error) {
            Log.e("Mod_Menu", "Runtime load failed: " + error.getClass().getSimpleName());
        }
    }

    private static boolean isMaintenanceProcess() {
        try {
            String processName = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            }
            if (processName == null) {
                byte[] raw = new byte[256];
                try (InputStream input = new FileInputStream("/proc/self/cmdline")) {
                    int count = 0;
                    int value;
                    while (count < raw.length && (value = input.read()) > 0) {
                        raw[count++] = (byte) value;
                    }
                    processName = new String(raw, 0, count, StandardCharsets.UTF_8);
                }
            }
            return processName.endsWith(":apkGate");
        } catch (RuntimeException | IOException error) {
            Log.w("Mod_Menu", "Could not identify runtime process");
            return true;
        }
    }

    public static String GetRuntimeStatus() {
        try {
            ensureNativeLoaded();
            return GetRuntimeStatusNative();
        } catch (RuntimeException | LinkageError error) {
            return "native_load_failed";
        }
    }

    public static synchronized void revokeNative() {
        ComplaintUi.stop();
        if (nativeLoaded) {
            SetAuthorized(false);
        }
        stopActivityMenu();
    }
    public static boolean isStarted() {
        return started;
    }

    public static boolean IsAuthorized() {
        return AuthSessionManager.isAuthenticated();
    }

    public static void BeginGameLaunch(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent != null
                && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            AuthSessionManager.clear();
            revokeNative();
        }
    }
    public static void ShowInGameLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        gameActivity = new WeakReference<>(activity);
        scheduleLoginDialog(activity, 0);
    }

    private static void scheduleLoginDialog(Activity activity, int attempt) {
        if (activity == null) {
            return;
        }
        long delayMs = attempt == 0 ? 220L : 500L;
        activity.getWindow().getDecorView().postDelayed(new DelayedActionRunnable(activity, attempt, 0), delayMs);
    }

    public static void completeLoginAttempt(Activity activity, int attempt) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Log.d("Mod_Menu", "login dialog attempt " + attempt);
        if (AuthSessionManager.isAuthenticated()) {
            if (!started) {
                StartWithoutPermission(activity);
            }
            return;
        }

        InGameLoginDialog.show(activity);
        if (attempt < 2) {
            scheduleLoginDialog(activity, attempt + 1);
        }
    }

    public static void DestroyInGameLogin(Activity activity) {
        InGameLoginDialog.destroy(activity);
        Activity current = gameActivity.get();
        if (current == activity) {
            gameActivity.clear();
        }
    }

    public static Activity getGameActivity() {
        return gameActivity.get();
    }


    public static void markStopped() {
        started = false;
    }

    public static synchronized void stopActivityMenu() {
        if (activityMenu != null) {
            activityMenu.onDestroy();
            activityMenu = null;
        }
        started = false;
    }

    public static void StartWithoutPermissionNow(Context context) {
        if (!AuthSessionManager.isAuthenticated()) {
            return;
        }
        ensureNativeLoaded();
        if (!"applied".equals(GetRuntimeStatusNative())) {
            throw new IllegalStateException("Runtime is not ready: " + GetRuntimeStatusNative());
        }

        SetAuthorized(true);
        CrashHandler.init(context.getApplicationContext(), true);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            stopActivityMenu();

            activityMenu = new Menu(context);
            activityMenu.SetWindowManagerActivity();
            activityMenu.ShowMenu();
            ComplaintUi.start(activity);
            started = true;
        } else {
            Toast.makeText(context, "Không thể mở menu\n", Toast.LENGTH_LONG).show();
        }
    }

    public static void Start(Context context) {
        if (!AuthSessionManager.isAuthenticated()) {
            return;
        }
        ensureNativeLoaded();
        if (!"applied".equals(GetRuntimeStatusNative())) {
            throw new IllegalStateException("Runtime is not ready: " + GetRuntimeStatusNative());
        }

        SetAuthorized(true);
        CrashHandler.init(context.getApplicationContext(), false);
        CheckOverlayPermission(context);
        started = true;
    }

    public static void StartWithoutPermission(Context context) {
        MenuStartup.start(context);
    }

    private static native void CheckOverlayPermission(Context context);
    private static native void PrepareRuntimeNative();
    private static native String GetRuntimeStatusNative();
    private static native void SetAuthorized(boolean authorized);
}
