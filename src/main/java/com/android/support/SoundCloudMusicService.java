/*
 * Keeps music playing in the background as a foreground service. The player registers Controls
 * through connect and calls report on state changes, which starts the service with a STATE intent;
 * onStartCommand turns STATE, PLAY, PAUSE and STOP intents into update calls or a shutdown. update
 * renews a partial wake lock, publishes MediaSession state and reposts the media notification. The
 * static running flag and the weakly held Controls link the static entry points to the live
 * instance, and a missing Controls stops the service.
 */
package com.android.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.lang.ref.WeakReference;

/**
 * Foreground media service for SoundCloud playback.
 *
 * Exposes a MediaSession notification with play/pause and stop controls.
 */
public class SoundCloudMusicService extends Service {
    /**
     * Fixed id, so every startForeground call replaces the same notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 2048;
    private static final String CHANNEL = "soundcloud_music";
    /**
     * True from onCreate until stopMusic or onDestroy; report reads it so a pause never starts a
     * stopped service.
     */
    private static boolean running;
    /**
     * Weak, so the service does not keep the player alive; once cleared, the next start command
     * stops the service.
     */
    private static WeakReference<Controls> controls = new WeakReference<>(null);
    private final Handler handler = new Handler();
    private final Runnable renewWakeLock = new Runnable() {
        @Override
        public void run() {
            if (!playing || wakeLock == null) return;
            if (wakeLock.isHeld()) wakeLock.release();
            // Acquiring for 60 minutes and rescheduling every 30 renews the lock before it times
            // out: taken at minute 0 it lasts to 60, retaken at 30 it lasts to 90.
            wakeLock.acquire(60 * 60 * 1000L);
            handler.postDelayed(this, 30 * 60 * 1000L);
        }
    };
    private PowerManager.WakeLock wakeLock;
    private MediaSession session;
    private boolean playing;

    public interface Controls {
        void play();

        void pause();
    }

    /**
     * Distinct request codes (1 for play/pause, 2 for stop) keep the two PendingIntents separate;
     * FLAG_UPDATE_CURRENT lets slot 1 switch between PLAY and PAUSE.
     */
    private PendingIntent action(String name, int request) {
        Intent intent = new Intent(this, SoundCloudMusicService.class).setAction(name);
        return PendingIntent.getService(this, request, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Replaces any earlier Controls; only the latest connected object receives play and pause.
     */
    public static void connect(Controls value) {
        controls = new WeakReference<>(value);
    }

    public static void disconnect(Context context, Controls value) {
        // Identity check, so an older player disconnecting cannot stop a service a newer player
        // connected.
        if (controls.get() != value) return;

        controls.clear();
        context.stopService(new Intent(context, SoundCloudMusicService.class));
    }

    public static void report(Context context, boolean playing) {
        // A pause report while not running returns at once; a play report always starts the
        // service.
        if (!playing && !running) return;

        Intent intent = new Intent(context, SoundCloudMusicService.class)
                .setAction("STATE")
                .putExtra("playing", playing);
        // From API 26 this requires startForeground soon after, which update provides on every
        // command that does not stop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) CompatUtils.startForegroundCompat(context, intent);
        else context.startService(intent);
    }

    private void stopMusic() {
        // Cleared first so pause reports made while shutting down do not restart the service.
        running = false;
        Controls value = controls.get();
        if (value != null) value.pause();
        stopForeground(true);
        stopSelf();
    }

    private void update(boolean value) {
        playing = value;
        // Refresh the wake lock, session state and persistent notification on every state change.
        handler.removeCallbacks(renewWakeLock);
        if (playing) renewWakeLock.run();
        else if (wakeLock.isHeld()) wakeLock.release();
        // Position is unknown (-1); speed is 1 while playing and 0 while paused.
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
                        | PlaybackState.ACTION_STOP)
                .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                        -1L,
                        playing ? 1.0f : 0.0f)
                .build());

        // Below API 26 the channel-less builder is used because channels do not exist there.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? CompatUtils.createServiceNotificationBuilder(this)
                : new Notification.Builder(this);
        // Ongoing only while playing, so a paused notification can be swiped away; the compact
        // view shows play/pause (index 0) and stop (index 1).
        startForeground(NOTIFICATION_ID, builder
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle("Nhạc SoundCloud")
                .setContentText(playing ? "Đang phát • tiếp tục khi thu nhỏ menu" : "Đã tạm dừng")
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .setPriority(Notification.PRIORITY_LOW)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Tạm dừng" : "Phát", action(playing ? "PAUSE" : "PLAY", 1))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Dừng", action("STOP", 2))
                .setStyle(new Notification.MediaStyle()
                        .setMediaSession(session.getSessionToken())
                        .setShowActionsInCompactView(0, 1))
                .build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                .createNotificationChannel(CompatUtils.createServiceChannel());
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + ":SoundCloud");
        // Not reference-counted, so one release drops it however many times renewWakeLock acquired
        // it.
        wakeLock.setReferenceCounted(false);

        session = new MediaSession(this, "SoundCloud");
        // Media buttons and system controls reach the connected player; stop shuts the service
        // down.
        session.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                Controls value = controls.get();
                if (value != null) value.play();
            }

            @Override
            public void onPause() {
                Controls value = controls.get();
                if (value != null) value.pause();
            }

            @Override
            public void onStop() {
                stopMusic();
            }
        });
        session.setActive(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated as STOP.
        String action = intent == null ? "STOP" : intent.getAction();
        Controls value = controls.get();
        // Without a connected player nothing can be controlled, so any command stops the service.
        if ("STOP".equals(action) || value == null) {
            stopMusic();
            return START_NOT_STICKY;
        }
        // PLAY reposts with the current state before asking the player to resume, PAUSE marks
        // paused first, and any other action such as STATE takes the playing extra, defaulting to
        // false.
        if ("PLAY".equals(action)) {
            update(playing);
            value.play();
        } else if ("PAUSE".equals(action)) {
            update(false);
            value.pause();
        }
        else update(intent.getBooleanExtra("playing", false));
        // Not sticky: once the process is killed the service stays down until report starts it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        // Removes the pending wake-lock renewal so it cannot reacquire after destruction.
        handler.removeCallbacksAndMessages(null);
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        if (session != null) session.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is refused.
        return null;
    }
}
