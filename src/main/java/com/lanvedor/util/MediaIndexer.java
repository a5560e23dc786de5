/*
 * Fetches images over HTTP into image views on one background thread, one fetch at a time in the
 * order asked. Builder gathers the cache folder and target size. loadImage shows the placeholder
 * and queues fetch. It posts the decoded bitmap to the main thread, and the bitmap is set only if
 * the view's tag still names that address. fetch reuses a file already in the folder, or downloads
 * into a side file and renames it, then decodes it with a power-of-two sample size.
 */
package com.lanvedor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their addresses into image views, scaled down to about imageSize pixels. Each
 * fetched image is kept as a file in the builder's folder, so it is fetched once; the placeholder
 * shows until the image is there, and stays when it can't be had.
 */
public final class MediaIndexer {
    /**
     * imageSize starts at 0; build passes it on as it is, and fetch reads 0 as no scaling.
     */
    public static final class Builder {
        final File directory;
        public int imageSize;

        public Builder(File directory) {
            this.directory = directory;
        }

        public MediaIndexer build() {
            return new MediaIndexer(directory, imageSize);
        }
    }

    private final File directory;
    private final int imageSize;
    /**
     * A single worker, so this indexer's downloads never run side by side for the same file.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    MediaIndexer(File directory, int imageSize) {
        this.directory = directory;
        this.imageSize = imageSize;
    }

    /** A view that is reused for another address before its image comes keeps the newer one. */
    public void loadImage(final String url, final ImageView view, Drawable placeholder) {
        // Set before the work is queued, so a later call for the same view replaces it before this
        // result can be posted.
        view.setTag(url);
        view.setImageDrawable(placeholder);
        executor.execute(() -> {
            final Bitmap bitmap = fetch(url);
            // A failed fetch posts nothing, so the placeholder stays.
            if (bitmap != null) {
                mainHandler.post(() -> {
                    if (url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap fetch(String url) {
        // Files are named by the address's hash in hex, so one address always maps to the same
        // file and is fetched once.
        File file = new File(directory, Integer.toHexString(url.hashCode()));
        try {
            if (!file.exists()) {
                // The download goes under a side name and is renamed only when complete, so an
                // interrupted download never leaves a file that passes the exists check above.
                File part = new File(directory, file.getName() + ".part");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                if (!part.renameTo(file)) {
                    throw new IOException("can't keep " + file);
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving keeps the shorter side at least
            // imageSize. For 4000x3000 with imageSize 500: 3000/2=1500 gives 2, 3000/4=750 gives
            // 4, and 3000/8=375 stops, so the bitmap is 1000x750. An imageSize of 0 or less keeps
            // 1.
            while (imageSize > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= imageSize) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeFile(file.getPath(), options);
        } catch (IOException e) {
            Log.w("MediaIndexer/fetch " + url + " " + e);
            return null;
        }
    }

    /** Stops taking images; with now, the fetches under way are interrupted too. */
    public void shutdown(boolean now) {
        // After either call the executor rejects new tasks, so a later loadImage throws
        // RejectedExecutionException once it has set the tag and the placeholder.
        if (now) {
            executor.shutdownNow();
        } else {
            executor.shutdown();
        }
    }
}
