/*
 * Hands out contact-photo loaders that read files/Avatars/<jid>.j. getLoader and createLoader both
 * build a new AvatarLoader on each call, so every caller owns one and must release it. Each loader
 * draws a grey shape at once, decodes on one background thread, and posts the bitmap to the main
 * looper, where the view's latest request is checked. The pending map and released flag are what
 * stop late decodes from landing on recycled views or after release.
 */
package com.mivevia.contact.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.mivevia.data.ChatInfo;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands each screen its own loader of contact photos. A contact's photo is the file the app keeps
 * for its jid, files/Avatars/&lt;jid&gt;.j.
 */
public final class AvatarLoaderRegistry {
    private static final AvatarLoaderRegistry instance = new AvatarLoaderRegistry();

    private AvatarLoaderRegistry() {
    }

    public static AvatarLoaderRegistry getInstance() {
        return instance;
    }

    public AvatarLoader createLoader(Context context) {
        return new AvatarLoader(context);
    }

    public AvatarLoader getLoader(Context context) {
        return createLoader(context);
    }

    /**
     * Decodes photos on its own thread and sets them on the UI thread. Call it from the UI thread;
     * a view shows a plain shape until its photo arrives, or when the contact has none.
     */
    public static final class AvatarLoader {
        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        /**
         * The photo each view waits for; a recycled view takes only its latest one.
         */
        private final Map<ImageView, File> pending = new WeakHashMap<>();
        /**
         * Volatile, because release sets it while a decode may be finishing on the executor
         * thread.
         */
        private volatile boolean released;

        AvatarLoader(Context context) {
            this.context = context;
        }

        /**
         * round draws the photo, and the shape in its place, as a circle.
         */
        public void load(ChatInfo contact, final ImageView view, final boolean round) {
            final File file = new File(new File(this.context.getFilesDir(), "Avatars"), contact.jid + ".j");
            // Recorded before decoding begins, so an older decode still running for this view
            // finds a different file here and is dropped. For example, if a view is bound to A and
            // then B, A's late bitmap sees B's file and is discarded.
            this.pending.put(view, file);
            ShapeDrawable shape = new ShapeDrawable(round ? new OvalShape() : new RectShape());
            shape.getPaint().setColor(0xFFBDBDBD);
            view.setImageDrawable(shape);
            // The single thread decodes requests one at a time, in the order they were made.
            this.executor.execute(() -> {
                final Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
                // A missing file or a failed decode yields null, so nothing is posted and the
                // shape stays.
                if (bitmap != null) {
                    this.handler.post(() -> {
                        if (!this.released && file.equals(this.pending.get(view))) {
                            view.setImageDrawable(toDrawable(bitmap, round));
                        }
                    });
                }
            });
        }

        public void bind(ChatInfo contact, ImageView view, boolean round) {
            load(contact, view, round);
        }

        public void loadAvatar(ChatInfo contact, ImageView view, boolean round) {
            load(contact, view, round);
        }

        private Drawable toDrawable(Bitmap bitmap, boolean round) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(this.context.getResources(), bitmap);
            drawable.setCircular(round);
            return drawable;
        }

        /**
         * Ends the loader's work; photos still being decoded are dropped.
         */
        public void release() {
            this.released = true;
            // shutdownNow interrupts the running decode and drops queued ones. Calling load after
            // this makes execute throw RejectedExecutionException. Bitmaps already posted are
            // stopped by the released check.
            this.executor.shutdownNow();
            this.pending.clear();
        }

        public void stop() {
            release();
        }
    }
}
