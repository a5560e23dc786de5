/*
 * load runs on the main thread. It records the view's newest message in pending, shows the
 * placeholder and reads the file, video flag and embedded bytes, then hands the decoding to
 * AsyncExecutor. The result is posted back to the main thread and delivered only if pending still
 * maps the view to that same message object; delivering clears the entry. decode samples images by
 * powers of two against the longer side.
 */
package com.lanvedor.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.lanvedor.MediaData;
import com.mivevia.protocol.Message2;

import java.io.File;
import java.util.WeakHashMap;

/**
 * Loads the picture of a media message (the image, or a frame of the video; without the file, the
 * thumbnail the message carries) off the main thread, scaled down near the size the callback asks for, and hands it to the callback on the main
 * thread. A view asked for again before its load ends gets only the newest result.
 */
public final class ThumbnailLoader {
    private static volatile ThumbnailLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let views that are no longer referenced drop out, even while their load is
     * outstanding.
     */
    private final WeakHashMap<View, Message2> pending = new WeakHashMap<>();

    public interface Callback {
        int getTargetSize();

        void onPlaceholder(View view);

        /**
         * bitmap is null when the message has no picture that could be read.
         */
        void onLoaded(View view, Bitmap bitmap, Message2 message);
    }

    ThumbnailLoader() {
    }

    public static ThumbnailLoader getInstance() {
        if (instance == null) {
            synchronized (ThumbnailLoader.class) {
                if (instance == null) {
                    instance = new ThumbnailLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The size, in pixels, of a list thumbnail: 100 dp.
     */
    public int getThumbnailSize() {
        // Uses the system display density and truncates: a density of 2.625 gives 262 pixels.
        return (int) (100 * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Call on the main thread.
     */
    public void load(final Message2 message, final View view, final Callback callback) {
        // Recorded before the work starts, so a later load for the same view replaces it and the
        // older result is dropped.
        this.pending.put(view, message);
        callback.onPlaceholder(view);
        final int size = callback.getTargetSize();
        MediaData mediaData = message.getMediaData();
        final File file = mediaData == null ? null : mediaData.file;
        // A mediaWaType of 3 takes the video path in decode.
        final boolean video = message.mediaWaType == 3;
        final byte[] thumbnail = message.getRawData();
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = file != null && file.exists() ? decode(file, video, size)
                        : thumbnail == null ? null : BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
                ThumbnailLoader.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compared by identity, so a reload with a different but equal message
                        // object still drops the earlier result.
                        if (ThumbnailLoader.this.pending.get(view) == message) {
                            ThumbnailLoader.this.pending.remove(view);
                            callback.onLoaded(view, bitmap, message);
                        }
                    }
                });
            }
        });
    }

    public void loadThumbnail(Message2 message, View view, Callback callback) {
        load(message, view, callback);
    }

    static Bitmap decode(File file, boolean video, int size) {
        if (video) {
            // Videos get the platform's mini thumbnail, and the requested size is not used.
            return ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // Halves while the longer side stays at least size. For 4000x3000 with size 300 the sample
        // goes to 2, 4 and 8 (500 px), and 250 stops it, giving a 500x375 bitmap. A size of 0 or
        // less keeps full size.
        while (size > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
