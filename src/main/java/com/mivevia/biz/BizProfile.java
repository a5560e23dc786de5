/*
 * One shared instance loads catalog pictures on a pool of two threads that exists only between the
 * first start and the last stop. load answers at once from the memory cache, or when there is no
 * pool. Otherwise it fetches the URL, caches a good bitmap by media id and posts the result to the
 * main thread. A cancelled request skips the fetch if it has not begun and skips the display, but
 * its completion listener is still called.
 */
package com.mivevia.biz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.lanvedor.util.Log;
import com.mivevia.data.CatalogMedia;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A business profile's pictures: loads catalog thumbnails from their URLs on a background thread
 * and keeps them in memory; results come back on the main thread.
 */
public final class BizProfile {
    private static final BizProfile instance = new BizProfile();
    /**
     * The cache holds up to 64 bitmaps, because LruCache counts entries when sizeOf is not
     * overridden.
     */
    private final LruCache<String, Bitmap> thumbnails = new LruCache<>(64);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private int users;

    public interface CompletionListener {
        void onComplete(Request request);
    }

    public interface DisplayCallback {
        /** bitmap is null when the picture could not be had. */
        void display(CatalogMedia media, Bitmap bitmap);
    }

    public static final class Request {
        final CatalogMedia media;
        volatile boolean cancelled;

        Request(CatalogMedia media) {
            this.media = media;
        }
    }

    public static BizProfile getInstance() {
        return instance;
    }

    public synchronized void start() {
        // Calls are counted, so the pool is made on the first start and lasts until as many stops.
        if (this.users++ == 0) {
            this.executor = Executors.newFixedThreadPool(2);
        }
    }

    public synchronized void stop() {
        // A stop without a matching start does nothing.
        if (this.users > 0 && --this.users == 0) {
            // shutdownNow interrupts running fetches and discards queued ones.
            this.executor.shutdownNow();
            this.executor = null;
        }
    }

    /** The profile changed: its pictures are fetched again. */
    public void refresh() {
        this.thumbnails.evictAll();
    }

    public void cancel(Request request) {
        request.cancelled = true;
    }

    public synchronized Request load(final CatalogMedia media, boolean thumbnail, final CompletionListener completion, final DisplayCallback display) {
        final Request request = new Request(media);
        Bitmap cached = this.thumbnails.get(media.id);
        // With neither a cached bitmap nor a running pool, display gets null. In this branch both
        // callbacks run on the calling thread before load returns.
        if (cached != null || this.executor == null) {
            display.display(media, cached);
            completion.onComplete(request);
            return request;
        }
        this.executor.execute(() -> {
            final Bitmap bitmap = request.cancelled ? null : fetch(media);
            if (bitmap != null) {
                // Only successful fetches are cached, so a failed picture is tried again on the
                // next load.
                this.thumbnails.put(media.id, bitmap);
            }
            this.mainHandler.post(() -> {
                if (!request.cancelled) {
                    display.display(media, bitmap);
                }
                // Completion is reported whether or not the request was cancelled.
                completion.onComplete(request);
            });
        });
        return request;
    }

    private static Bitmap fetch(CatalogMedia media) {
        // A media item without a URL yields null without touching the network.
        if (media.media == null || media.media.url == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(media.media.url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.w("bizprofile/thumbnail " + media.id + " " + e);
            return null;
        }
    }
}
