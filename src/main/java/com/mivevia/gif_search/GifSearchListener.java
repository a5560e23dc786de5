/*
 * Works as one process-wide instance with two jobs. It tracks the GifResults requests in flight,
 * which GifResults adds and removes itself, so cancelRequests can stop them all at once. It also
 * downloads single preview files on the AsyncTask thread pool, writes them to disk and reports
 * back on the main thread.
 */
package com.mivevia.gif_search;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.lanvedor.util.MediaFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the GIF requests that are still running, so that closing the popup or picking a GIF can
 * cancel them.
 */
public final class GifSearchListener {
    private static final GifSearchListener INSTANCE = new GifSearchListener();
    /**
     * GifResults adds itself in load and removes itself in onPostExecute; as a set, it holds each
     * request once.
     */
    final Set<GifResults> pending = new HashSet<>();

    public static GifSearchListener getInstance() {
        return INSTANCE;
    }

    /** Gets a GIF's preview file once it is fetched: null (and no bytes) when it couldn't be. */
    public interface PreviewCallback {
        void onPreviewLoaded(String url, File previewFile, byte[] previewBytes);
    }

    /** Fetches the preview at url into file off the main thread; the callback runs on the main thread. */
    public void loadPreview(final String url, final File file, final PreviewCallback callback) {
        // The handler is bound to the main looper, so the callback always runs on the main thread,
        // whatever thread calls loadPreview.
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            byte[] bytes = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // A status other than 200 leaves bytes null, so the callback gets neither a file
                // nor bytes.
                if (connection.getResponseCode() == 200) {
                    // Try-with-resources closes both streams even when the copy or the write
                    // throws.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        // The whole body is buffered in memory first, so the same bytes go to the
                        // file and to the callback.
                        ByteArrayOutputStream read = new ByteArrayOutputStream();
                        MediaFileUtils.copy(in, read);
                        bytes = read.toByteArray();
                        out.write(bytes);
                    }
                }
            } catch (IOException e) {
                // A failed read or write reports null to the callback.
                bytes = null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final byte[] loaded = bytes;
            // The file is passed only when bytes were read; otherwise both arguments are null.
            main.post(() -> callback.onPreviewLoaded(url, loaded == null ? null : file, loaded));
        });
    }

    public void cancelRequests() {
        // Iterates over a copy, so changes to the set during cancelling cannot break the loop.
        for (GifResults results : new ArrayList<>(pending)) {
            results.cancel();
        }
        // Cleared here because a cancelled task never reaches the onPostExecute that would remove
        // it.
        pending.clear();
    }
}
