package com.android.support.ThemesData.CYGNUS;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Icône chargée au runtime depuis une URL. Elle EST un {@link Drawable} et se
 * dessine comme tout autre drawable.
 *
 * Téléchargée dans un thread de fond (jamais sur le main), cache disque de 24 h,
 * fallback = le drawable fourni tant que l'image n'est pas arrivée. Une fois
 * prête, on invalide le drawable pour qu'il se redessine.
 */
public final class CygnusRemoteIcon extends Drawable {

    /**
     * A cache file older than this is ignored and re-downloaded. Its age comes from lastModified,
     * so rewriting the file restarts the 24 h window.
     */
    private static final long CACHE_TTL_MS = 24L * 60L * 60L * 1000L;   // 24 h
    /**
     * The download stops and yields no bitmap once the received bytes pass this limit, for example
     * at 4,194,305 bytes.
     */
    private static final int MAX_BYTES = 4 * 1024 * 1024;            // 4 Mo / icône

    /**
     * Results come back through the main looper, so the bitmap field and invalidateSelf are only
     * touched on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * At most two loads run at once. Daemon threads do not keep the process alive.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new CygnusThreadFactory());

    static Thread createLoaderThread(Runnable r) {
        Thread t = new Thread(r, "cygnus-icon-loader");
        t.setDaemon(true);
        return t;
    }

    static void startLoad(CygnusRemoteIcon icon) {
        icon.doLoad();
    }

    // Cache mémoire (par URL) + URLs déjà dans la file pour éviter les doublons.
    private static final Map<String, Bitmap> MEMORY = new HashMap<>();
    /**
     * This map is guarded by the MEMORY lock. An entry lives only between queueing in loadIfNeeded
     * and the end of doLoad, and lists every instance waiting for that URL.
     */
    private static final Map<String, List<CygnusRemoteIcon>> LOADING = new HashMap<>();

    private final Context context;
    private final String url;

    /** Affichage de repli immédiat, puis l'image distante une fois chargée. */
    private final Drawable fallback;
    private Bitmap bitmap;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Path clip = new Path();

    public CygnusRemoteIcon(Context context, String url, Drawable fallback) {
        // Only the application context is kept, so a queued load never holds an Activity.
        this.context = context == null ? null : context.getApplicationContext();
        this.url = url;
        this.fallback = fallback;

        loadIfNeeded();
    }

    private File cacheFile() {
        // The name depends only on url.hashCode(), which String defines, so the same URL maps to
        // the same file across runs.
        String file = "cygnus-icon-" + Math.abs(url.hashCode()) + ".png";
        return new File(context.getCacheDir(), file);
    }

    private void loadIfNeeded() {
        // With no context or URL nothing is loaded, and draw keeps showing the fallback.
        if (context == null || url == null) return;

        // The check and the mark happen under one lock, so two instances with the same URL cannot
        // both queue a load.
        synchronized (MEMORY) {
            Bitmap hit = MEMORY.get(url);
            if (hit != null) {
                bitmap = hit;
                return;
            }

            // If another instance already queued this URL, this one waits for that load.
            List<CygnusRemoteIcon> waiting = LOADING.get(url);
            if (waiting != null) { waiting.add(this); return; }
            LOADING.put(url, new ArrayList<>(Collections.singletonList(this)));
        }

        // The task is queued outside the lock, so disk and network work never holds MEMORY.
        LOADER.execute(new DeferredRunnable(this, 1));
    }

    private void doLoad() {
        try {
            File cache = cacheFile();
            Bitmap result = null;

            // The disk copy is used only if it is non-empty and younger than 24 h. A file that
            // does not decode gives null and falls through to the network.
            if (cache.isFile() && cache.length() > 0L && System.currentTimeMillis() - cache.lastModified() < CACHE_TTL_MS) {
                result = BitmapFactory.decodeFile(cache.getAbsolutePath());
            }

            if (result == null) {
                result = download();
                // Only a decoded bitmap is written back, so a failed download leaves the old file
                // in place.
                if (result != null) writeCache(cache, result);
            }

            if (result != null) {
                final List<CygnusRemoteIcon> icons;
                synchronized (MEMORY) {
                    MEMORY.put(url, result);
                    icons = LOADING.remove(url);
                }

                final Bitmap loaded = result;
                // The field is assigned on the main thread, the same thread draw runs on.
                MAIN.post(() -> {
                    for (CygnusRemoteIcon icon : icons) {
                        icon.bitmap = loaded;
                        icon.invalidateSelf();      // self-redraw une fois l'image prête
                    }
                });
            }
        } catch (Throwable ignored) {
        } finally {
            // The in-flight mark is always cleared, even after a failure, so a later instance can
            // try the URL again.
            synchronized (MEMORY) {
                LOADING.remove(url);
            }
        }
    }

    private Bitmap download() {
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(10000);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept", "image/*");
            conn.setRequestProperty("User-Agent", "Cygnus/1.0");

            int code = conn.getResponseCode();
            // Any status outside 2xx gives null, including a redirect that was not followed.
            if (code < 200 || code >= 300) return null;

            try (BufferedInputStream in = new BufferedInputStream(conn.getInputStream())) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int read;
                int total = 0;

                while ((read = in.read(chunk)) != -1) {
                    total += read;
                    // The limit is checked before writing, so the buffer never holds more than
                    // MAX_BYTES.
                    if (total > MAX_BYTES) return null;

                    buf.write(chunk, 0, read);
                }

                byte[] raw = buf.toByteArray();
                // Returns null if BitmapFactory cannot decode the bytes.
                return BitmapFactory.decodeByteArray(raw, 0, raw.length);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void writeCache(File target, Bitmap source) {
        // The image is written to a sibling .tmp file and then renamed, so a reader of the target
        // never sees a half-written PNG.
        File tmp = new File(target.getParentFile(), target.getName() + ".tmp");

        try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tmp))) {
            // PNG is lossless, so the quality value 90 has no effect for this format.
            source.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();

            // If the rename fails, the existing target is deleted and the rename is tried once
            // more.
            if (!tmp.renameTo(target) && target.delete()) tmp.renameTo(target);
        } catch (IOException e) {
            tmp.delete();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        if (bitmap != null) {
            // Image distante : découpée en cercle.
            float cx = bounds.centerX();
            float cy = bounds.centerY();
            // The circle fits the shorter side. For 96x64 bounds the radius is 32, centred in the
            // bounds.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;

            clip.reset();
            clip.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);

            // The bitmap is stretched into the circle's bounding square, whatever its own aspect
            // ratio.
            final RectF dst = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawBitmap(bitmap, null, dst, paint);
            canvas.restore();
        } else if (fallback != null) {
            // Tant que l'image n'est pas prête : le drawable de repli.
            fallback.setBounds(bounds);
            fallback.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and filter go to both the paint and the fallback, so they apply to whichever one
        // is drawing.
        paint.setAlpha(alpha);

        if (fallback != null) fallback.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);

        if (fallback != null) fallback.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the circular clip leaves the corners empty.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is 96 px regardless of the bitmap's own size.
        return 96;
    }

    @Override
    public int getIntrinsicHeight() {
        return 96;
    }
}
