/*
 * Draws a logo that starts as the BRAND icon and switches to a downloaded bitmap once it arrives.
 * The URL and bitmap are static, so every logo of the same URL shares one download. A new logo
 * queues a download on the single loader thread only when its URL differs from the last one asked
 * for. runRemoteRefresh fetches and decodes on that thread, stores the bitmap and posts work to
 * the main looper, and notifyAllInstances invalidates every live logo so each one redraws.
 */
package com.android.support.ThemesData.DZ;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.support.ComplaintActionRunnable;
import com.android.support.DeferredActionRunnable;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The menu's logo from IMenuData.Icon(): the BRAND icon until the image at that URL is loaded off
 * the main thread, and for good when the URL is empty or the load fails.
 */
public final class MenuLogoDrawable extends Drawable {
    /**
     * A single thread, so downloads run one at a time in the order they were asked for.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(new MenuThreadFactory());
    /** Live logos, redrawn together once an image arrives. */
    private static final Set<MenuLogoDrawable> INSTANCES = Collections.newSetFromMap(new WeakHashMap<MenuLogoDrawable, Boolean>());

    /** The last URL asked for and its image once loaded, drawn by every logo of that URL. */
    private static volatile String logoUrl;
    private static volatile Bitmap logo;

    private final String url;
    private final Drawable fallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MenuLogoDrawable(String url, int color) {
        this.url = url;
        fallback = new MenuIconDrawable(MenuIconDrawable.BRAND, color);
        synchronized (INSTANCES) {
            INSTANCES.add(this);
        }
        // A null or empty URL never starts a download, so such a logo keeps drawing the fallback.
        if (url != null && !url.isEmpty() && !url.equals(logoUrl)) {
            logoUrl = url;
            // Clearing the old bitmap keeps logos of the new URL from drawing the image of the
            // previous one.
            logo = null;
            LOADER.execute(new DeferredActionRunnable(this, 3));
        }
    }

    public static void runRemoteRefresh(MenuLogoDrawable drawable) {
        Bitmap image = null;
        try {
            URLConnection connection = new URL(drawable.url).openConnection();
            // Waits at most 8 seconds to connect and 10 seconds for each read.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                image = BitmapFactory.decodeStream(in);
            }
        } catch (Exception error) {
            Log.w(DZStyle.TAG, "Logo load failed: " + error.getClass().getSimpleName());
        }
        // If another URL was asked for meanwhile, the result is discarded.
        if (!drawable.url.equals(logoUrl)) return;
        if (image == null) {
            // A later menu asks again.
            logoUrl = null;
            return;
        }
        // Stored before the post, so the main thread finds the bitmap when it redraws; both fields
        // are volatile.
        logo = image;
        new Handler(Looper.getMainLooper()).post(new ComplaintActionRunnable(5));
    }

    public static void notifyAllInstances() {
        ArrayList<MenuLogoDrawable> live;
        synchronized (INSTANCES) {
            // The set is copied under the lock and invalidated outside it, so no redraw runs while
            // holding the lock.
            live = new ArrayList<>(INSTANCES);
        }
        for (MenuLogoDrawable drawable : live) drawable.invalidateSelf();
    }

    public static Thread createLoaderThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "menu-logo-loader");
        // A daemon thread does not keep the process alive.
        thread.setDaemon(true);
        return thread;
    }

    @Override
    public void draw(Canvas canvas) {
        // A logo whose URL is no longer the current one draws the fallback even if a bitmap is
        // loaded.
        Bitmap image = url != null && url.equals(logoUrl) ? logo : null;
        if (image != null) {
            // A null source rect draws the whole bitmap, scaled to the bounds.
            canvas.drawBitmap(image, null, getBounds(), paint);
        } else {
            fallback.setBounds(getBounds());
            fallback.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go to both the bitmap paint and the fallback, so they hold
        // whichever is drawn.
        paint.setAlpha(alpha);
        fallback.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        fallback.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
