/*
 * Wraps framework calls from API 26 onward (notification channels and channel-bound builders,
 * foreground service start, WebView renderer priority, focus-highlight suppression), so callers
 * must run them only after an SDK version check.
 */
package com.android.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** UI and notification helpers for newer API levels, called behind version checks. */
public abstract class CompatUtils {

   public static Notification.Builder createServiceNotificationBuilder(SoundCloudMusicService service){
        // The channel id must equal the one createServiceChannel registers, or the notification
        // targets a channel that was never created.
        return new Notification.Builder(service, "soundcloud_music");
   }
   public static void lowerWebViewPriority(WebView webView){
        webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, false);
    }
    public static NotificationChannel createServiceChannel(){
        // Low importance posts the notification without sound.
        return new NotificationChannel("soundcloud_music",
                "Nhạc SoundCloud", NotificationManager.IMPORTANCE_LOW);
    }
    public static void startForegroundCompat(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static void disableLayoutFocusHighlight(LinearLayout layout) {
        layout.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableSeekBarFocusHighlight(SeekBar seekBar) {
        seekBar.setDefaultFocusHighlightEnabled(false);
    }
}
