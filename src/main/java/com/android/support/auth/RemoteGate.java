/*
 * Posts an owner code to a status endpoint every three seconds and, when the reply says the build
 * is disabled, opens a maintenance screen and then stops this app's services and kills its
 * processes. initialize must run before start, because start returns early while no context is
 * stored. start stores the code and schedules poll on a shared executor. poll does its network
 * work outside LOCK and rechecks the owner under it before acting. Once exiting becomes true it is
 * never cleared, so no later start or poll result takes effect.
 */
package com.android.support.auth;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Remote maintenance gate.<br>
 * Polls a status endpoint for the current owner code and, when the build is reported as
 * disabled, shows the maintenance screen and closes the app's own processes.
 */
public final class RemoteGate {
    /**
     * Appended unencoded as app_id in every poll body, so it must only hold characters that are
     * valid in a form-encoded value.
     */
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * Read once when the class loads; setting the system property afterwards does not change the
     * endpoint.
     */
    private static final String ENDPOINT = System.getProperty("modmenu.status_url", "https://status.example/apk-manager/status.php");
    /**
     * Guards context, scheduler, both task handles, closeDeadline and owner across the caller and
     * executor threads.
     */
    private static final Object LOCK = new Object();
    private static Context context;
    private static ScheduledThreadPoolExecutor scheduler;
    private static ScheduledFuture<?> pollTask;
    private static ScheduledFuture<?> closeTask;
    private static long closeDeadline;
    private static String owner = "";
    private static volatile boolean exiting;

    private RemoteGate() {
    }

    /**
     * Keeps the application context rather than the caller's, so a static field never holds an
     * Activity; null is ignored.
     */
    public static void initialize(Context value) {
        if (value == null)
            return;
        synchronized (LOCK) {
            context = value.getApplicationContext();
        }
    }

    public static void start(String value) {
        if (value == null || value.trim().length() == 0)
            return;
        synchronized (LOCK) {
            if (context == null || exiting)
                return;
            // A new code cancels any pending close, so a disabled reply for the old code cannot
            // close the app under the new one.
            if (!value.equals(owner)) {
                cancelClose();
                owner = value;
            }
            if (scheduler == null) {
                // Created lazily on the first accepted start; remove-on-cancel drops cancelled
                // close tasks from the queue instead of leaving them until their delay expires.
                scheduler = new ScheduledThreadPoolExecutor(2);
                scheduler.setRemoveOnCancelPolicy(true);
            }
            // The poll is scheduled once and reused by later calls. It has no initial delay, and
            // with fixed delay the next run starts 3 s after the previous one ends, so slow
            // requests never overlap.
            if (pollTask == null || pollTask.isCancelled()) {
                pollTask = scheduler.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        poll();
                    }
                }, 0L, 3L, TimeUnit.SECONDS);
            }
        }
    }

    private static void poll() {
        String currentOwner;
        synchronized (LOCK) {
            // Snapshot taken so the request runs without holding LOCK.
            currentOwner = owner;
        }
        SystemClock.elapsedRealtime();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ENDPOINT).openConnection();
            connection.setConnectTimeout(4000);
            connection.setReadTimeout(4000);
            // Redirects are not followed, so a 3xx reply fails the 200 check and the poll changes
            // nothing.
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");

            byte[] body = ("code=" + URLEncoder.encode(currentOwner, "UTF-8") + "&app_id="
                    + APP_ID
                    + "&package=com.ixtefen.game.kgvo&phienban=11")
                    .getBytes("UTF-8");
            // Streams the body without buffering; the declared length must equal the bytes
            // written.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream pending = connection.getOutputStream()) {
                pending.write(body);
            }
            int statusCode = connection.getResponseCode();
            if (statusCode != 200)
                return;

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream input = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int read;
                // Bodies up to 16384 bytes are accepted: at 16384 bytes read, any further read of
                // even 1 byte makes 16385 and returns.
                while ((read = input.read(buffer)) != -1) {
                    // Oversized responses are ignored.
                    if (output.size() + read > 16384)
                        return;
                    output.write(buffer, 0, read);
                }
            }
            JSONObject response = new JSONObject(output.toString("UTF-8"));
            // Requires status "ok" and a real JSON boolean, so a string "false" is not treated as
            // disabled.
            if (!"ok".equals(response.optString("status")) || !(response.opt("enabled") instanceof Boolean))
                return;
            boolean enabled = response.getBoolean("enabled");
            // A missing message falls back to the default notice; anything longer than 300
            // characters is cut to 300.
            String notice = response.optString("message", "APK đang bảo trì. Vui lòng liên hệ quản trị viên.");
            if (notice.length() > 300)
                notice = notice.substring(0, 300);

            synchronized (LOCK) {
                // Drops replies for a code replaced during the request, or arriving after shutdown
                // began.
                if (!currentOwner.equals(owner) || exiting)
                    return;
                // An enabled reply within the 700 ms window cancels the pending close.
                if (enabled) {
                    cancelClose();
                } else {
                    // Repeated disabled replies leave the running countdown alone instead of
                    // restarting it.
                    if (closeTask != null && !closeTask.isCancelled())
                        return;
                    cancelClose();
                    closeDeadline = SystemClock.elapsedRealtime() + 700;
                    final String maintenanceMessage = notice;
                    // The activity is launched from the main thread; a failed launch is ignored
                    // and the close still goes ahead.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent()
                                        .setClassName(context.getPackageName(), "com.android.support.auth.MaintenanceActivity");
                                // NEW_TASK is needed because the launch comes from the application
                                // context, not an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                intent.putExtra("maintenance_message", maintenanceMessage);
                                context.startActivity(intent);
                            } catch (RuntimeException ignored) {
                            }
                        }
                    });
                    // The 700 ms delay gives the maintenance screen time to appear before the
                    // processes go.
                    closeTask = scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            closeOwnGame();
                        }
                    }, 700, TimeUnit.MILLISECONDS);
                    return;
                }
            }
        } catch (Exception ignored) {
            // Failures keep the current state; the next poll retries.
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Callers hold LOCK; cancel(false) does not interrupt a close that is already running.
     */
    private static void cancelClose() {
        if (closeTask != null)
            closeTask.cancel(false);
        closeTask = null;
        closeDeadline = 0L;
    }

    private static void closeOwnGame() {
        synchronized (LOCK) {
            // A close cancelled after it fired finds closeTask null and stops here. Setting
            // exiting ensures only one close proceeds.
            if (closeTask == null || exiting)
                return;
            exiting = true;
        }
        String ownPackage = context.getPackageName();
        int ownPid = Process.myPid();
        int ownUid = Process.myUid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            try {
                List<ActivityManager.RunningServiceInfo> services = activityManager
                        .getRunningServices(Integer.MAX_VALUE);
                if (services != null) {
                    // Only services with the same uid and package are stopped, and never those in
                    // the ":apkGate" process.
                    String gateProcess = ownPackage + ":apkGate";
                    for (ActivityManager.RunningServiceInfo service : services) {
                        if (service.uid == ownUid && ownPackage.equals(service.service.getPackageName())
                                && !gateProcess.equals(service.process))
                            context.stopService(new Intent().setComponent(service.service));
                    }
                }
            } catch (RuntimeException ignored) {
            }

            try {
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager
                        .getRunningAppProcesses();
                if (processes != null) {
                    String gateProcess = ownPackage + ":apkGate";
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        String name = process.processName;
                        // Kills same-uid processes named as the package or with its ":" prefix,
                        // except this process (killed last) and the gate process.
                        if (process.pid != ownPid && process.uid == ownUid && name != null
                                && !name.equals(gateProcess)
                                && (name.equals(ownPackage) || name.startsWith(ownPackage + ":")))
                            Process.killProcess(process.pid);
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }

        Process.killProcess(ownPid);
        // Exits the VM if killProcess has not already ended this process.
        System.exit(0);
    }
}
