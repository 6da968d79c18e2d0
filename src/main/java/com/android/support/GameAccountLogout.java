package com.android.support;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public final class GameAccountLogout {
    private static final String TOKEN_PREFS = "com.ixtefen.msdk.token_cache";
    private static final int RESTART_REQUEST_CODE = 19795;
    private static final long RESTART_DELAY_MS = 400L;
    private static final String TAG = "GameAccountLogout";

    private GameAccountLogout() {
    }

    private static boolean clearTokenCache(Context context) {
        boolean memoryCleared = false;
        try {
            memoryCleared = context
                .getSharedPreferences(TOKEN_PREFS, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .commit();
        } catch (RuntimeException error) {
            Log.w(TAG, "SharedPreferences clear failed", error);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                context.deleteSharedPreferences(TOKEN_PREFS);
            } catch (RuntimeException error) {
                Log.w(TAG, "deleteSharedPreferences failed", error);
            }
        }

        File preferenceFile = new File(
            new File(context.getApplicationInfo().dataDir, "shared_prefs"),
            TOKEN_PREFS + ".xml"
        );
        File preferenceBackup = new File(
            new File(context.getApplicationInfo().dataDir, "shared_prefs"),
            TOKEN_PREFS + ".xml.bak"
        );
        boolean fileDeleted = deleteIfPresent(preferenceFile);
        boolean backupDeleted = deleteIfPresent(preferenceBackup);
        boolean deleted = false;
        if (fileDeleted && backupDeleted && !preferenceFile.exists() && !preferenceBackup.exists()) {
            deleted = true;
        }
        if (!memoryCleared && deleted) {
            Log.w(TAG, "Preference commit failed, but token files were removed directly");
        }
        return deleted;
    }

    private static boolean deleteIfPresent(File file) {
        return !file.exists() || file.delete();
    }

    public static void exitProcess() {
        Process.killProcess(Process.myPid());
        Runtime.getRuntime().exit(0);
    }

    private static boolean launchViaRestartTask(Context context) {
        try {
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent != null && launchIntent.getComponent() != null) {
                Intent restartIntent = Intent.makeRestartActivityTask(launchIntent.getComponent());
                restartIntent.setPackage(context.getPackageName());
                if (launchIntent.getExtras() != null) {
                    restartIntent.putExtras(launchIntent.getExtras());
                }
                restartIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(restartIntent);
                return true;
            }
        } catch (Throwable error) {
            Log.w(TAG, "Restart via makeRestartActivityTask failed", error);
        }
        return false;
    }

    public static void resetAndRestart(Context context) {
        if (context == null) {
            return;
        }

        Context app = context.getApplicationContext();
        boolean cleared = clearTokenCache(app);
        if (!cleared) {
            Toast.makeText(context, "Không thể xoá token tài khoản.", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            Main.revokeNative();
        } catch (LinkageError | RuntimeException error) {
            Log.w(TAG, "Native teardown failed before account reset", error);
        }
        app.stopService(new Intent(app, Launcher.class));

        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process == null
                            || process.pid == Process.myPid()
                            || process.uid != Process.myUid()
                            || process.processName == null) {
                        continue;
                    }
                    String packageName = app.getPackageName();
                    if (process.processName.equals(packageName)
                            || process.processName.startsWith(packageName + ":")) {
                        Process.killProcess(process.pid);
                    }
                }
            }
        }

        if (!clearTokenCache(app)) {
            Toast.makeText(context, "Token tài khoản chưa được xoá hoàn toàn.", Toast.LENGTH_LONG).show();
            return;
        }

        boolean restartTriggered = triggerRestart(app);
        Toast.makeText(
            context,
            restartTriggered
                ? "Đã xoá token. Game đang khởi động lại."
                : "Đã xoá token. Hãy mở lại game.",
            Toast.LENGTH_SHORT
        ).show();
        Log.i(TAG, "Token cache cleared; restartTriggered=" + restartTriggered);
        new Handler(Looper.getMainLooper()).postDelayed(
            new ComplaintActionRunnable(4),
            RESTART_DELAY_MS
        );
    }

    private static boolean scheduleAlarmRestart(Context context) {
        try {
            Intent restartIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (restartIntent != null && alarmManager != null) {
                restartIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                int flags = PendingIntent.FLAG_CANCEL_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context,
                        RESTART_REQUEST_CODE,
                        restartIntent,
                        flags);
                long wakeAt = SystemClock.elapsedRealtime() + RESTART_DELAY_MS * 3L;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP, wakeAt, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, wakeAt, pendingIntent);
                }
                return true;
            }
        } catch (Throwable error) {
            Log.w(TAG, "Alarm-based restart failed", error);
        }
        return false;
    }

    private static boolean triggerRestart(Context context) {
        boolean relaunched = launchViaRestartTask(context);
        boolean scheduled = scheduleAlarmRestart(context);
        return relaunched || scheduled;
    }
}
