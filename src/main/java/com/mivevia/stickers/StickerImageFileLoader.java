/*
 * Loads sticker image bytes from disk on one background thread and shows them in ImageViews.
 * loadSticker drops any pending request for the same view, tags the view with the sticker id,
 * pushes a request onto a shared stack and starts the worker on first use. The worker pops the
 * newest request, reads the bytes through a memory cache keyed by sticker id, and decodes them
 * only if the view's tag still matches the request. It then posts the drawable and the callback to
 * the view. The stack serves as both the lock and the wait/notify monitor between callers and the
 * worker, and stop ends the worker.
 */
package com.mivevia.stickers;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.mivevia.core.AppComponents;
import com.mivevia.core.MemoryCache;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaFileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Stack;

public final class StickerImageFileLoader {
    final StickerDecoder decoder;
    /**
     * The stickerCache of this shared AppComponents instance holds the loaded bytes, so they are
     * reused across loads by sticker id.
     */
    final AppComponents cacheManager = AppComponents.getInstance();
    private final StickerRequestQueue loadQueue;
    private StickerLoaderThread loaderThread;

    /**
     * Because pop takes the most recently pushed element, the latest request is served first.
     */
    static final class StickerRequestQueue {
        final Stack<StickerLoadRequest> pending = new Stack<>();
    }

    /**
     * tag records the sticker id at request time; the worker compares it with the view's current
     * tag to drop stale results.
     */
    static final class StickerLoadRequest {
        final Sticker sticker;
        final ImageView view;
        final Object tag;
        final Runnable callback;

        public StickerLoadRequest(Sticker sticker, ImageView view, Object tag, Runnable callback) {
            this.sticker = sticker;
            this.view = view;
            this.tag = tag;
            this.callback = callback;
        }
    }

    final class StickerLoaderThread extends Thread {
        /**
         * volatile so the flag written by stop on another thread is seen by the loop without
         * locking.
         */
        volatile boolean stopped;
        private final StickerRequestQueue queue;

        StickerLoaderThread(StickerRequestQueue stickerRequestQueue) {
            this.queue = stickerRequestQueue;
        }

        /**
         * Returns cached bytes when present, otherwise the whole file. Returns null for a null
         * request, a null filePath, a missing file, an I/O error or a read shorter than the file
         * length.
         */
        private byte[] loadBytes(StickerLoadRequest stickerLoadRequest) {
            if (stickerLoadRequest == null) {
                return null;
            }
            byte[] bytes = null;
            String filePath = stickerLoadRequest.sticker.filePath;
            if (filePath == null) {
                Log.w("StickerImageFileLoader/loadSticker filePath is null");
                return null;
            }
            MemoryCache cache = StickerImageFileLoader.this.cacheManager.stickerCache;
            // The cache is keyed by sticker id, not by path, so a cached entry wins even if
            // filePath has changed.
            Object cached = cache.get(stickerLoadRequest.sticker.id);
            if (cached != null) {
                return (byte[]) cached;
            }
            File file = new File(filePath);
            if (file.exists()) {
                // The buffer is sized to the file length up front so the copy normally needs no
                // regrowth.
                try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream((int) file.length())) {
                    try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file))) {
                        MediaFileUtils.copy(bufferedInputStream, byteArrayOutputStream);
                        bytes = byteArrayOutputStream.toByteArray();
                    }
                } catch (FileNotFoundException fileNotFoundException) {
                    Log.e("StickerImageFileLoader/loadSticker File not found " + filePath + fileNotFoundException);
                } catch (IOException e) {
                    Log.e("StickerImageFileLoader/loadSticker problem loading sticker " + e);
                }
                // Only a completely read file is cached and returned.
                if (bytes == null || ((long) bytes.length) != file.length()) {
                    return null;
                }
                // Bytes are cached only after the length check, so a partial read never enters the
                // cache.
                cache.put(stickerLoadRequest.sticker.id, bytes);
                return bytes;
            }
            Log.w("StickerImageFileLoader/loadSticker sticker file does not exist: " + filePath);
            return null;
        }

        /**
         * The pop happens under the stack's lock, the same lock loadSticker uses to push and
         * remove. An empty stack gives null.
         */
        private StickerLoadRequest pollRequest() {
            synchronized (this.queue.pending) {
                if (this.queue.pending.isEmpty()) {
                    return null;
                }
                StickerLoadRequest stickerLoadRequest = this.queue.pending.pop();
                return stickerLoadRequest;
            }
        }

        /**
         * The first empty check is unlocked and only a shortcut. The recheck inside the lock is
         * what prevents a missed wakeup, because loadSticker adds and calls notifyAll under the
         * same lock.
         */
        @Override
        public final void run() {
            while (!this.stopped) {
                try {
                    if (this.queue.pending.isEmpty()) {
                        synchronized (this.queue.pending) {
                            if (this.queue.pending.isEmpty()) {
                                // Wakes on loadSticker's notifyAll, or throws InterruptedException
                                // when stop interrupts, which ends run. A wakeup that finds
                                // nothing to take makes pollRequest return null, and the loop
                                // waits again.
                                this.queue.pending.wait();
                            }
                        }
                    }
                    // Rechecked after waking so a stop that happens while waiting wins over any
                    // queued work.
                    if (this.stopped) {
                        return;
                    }
                    StickerLoadRequest pollRequest = pollRequest();
                    if (pollRequest != null) {
                        byte[] loadBytes = loadBytes(pollRequest);
                        if (loadBytes != null) {
                            // If the view was reused for another sticker, its tag no longer
                            // matches and the result is dropped. For example, a request made for
                            // "s1" on a view now tagged "s2" sets nothing. Decoding runs on this
                            // worker thread; only setting the drawable and the callback run
                            // through view.post.
                            Object tag = pollRequest.view.getTag();
                            if (tag != null && tag.equals(pollRequest.tag)) {
                                Drawable drawable = StickerImageFileLoader.this.decoder.decode(loadBytes);
                                pollRequest.view.post(() -> {
                                    pollRequest.view.setImageDrawable(drawable);
                                    if (pollRequest.callback != null) {
                                        pollRequest.callback.run();
                                    }
                                });
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Creates the shared StickerDecoder.instance once, with double-checked locking on the class,
     * so every loader uses the same decoder.
     */
    public StickerImageFileLoader() {
        if (StickerDecoder.instance == null) {
            synchronized (StickerDecoder.class) {
                if (StickerDecoder.instance == null) {
                    StickerDecoder.instance = new StickerDecoderImpl();
                }
            }
        }
        this.decoder = StickerDecoder.instance;
        this.loadQueue = new StickerRequestQueue();
    }

    /**
     * Each view keeps at most one pending request: older ones are removed, the view is tagged, the
     * new request is pushed, and the worker is started if it does not exist yet.
     */
    public final void loadSticker(Sticker sticker, ImageView imageView, Runnable callback) {
        synchronized (this.loadQueue.pending) {
            StickerRequestQueue stickerRequestQueue = this.loadQueue;
            int i = 0;
            // Removes every pending request for this exact view, compared by identity. i is not
            // advanced after a removal, so adjacent matches are not skipped.
            while (i < stickerRequestQueue.pending.size()) {
                if (stickerRequestQueue.pending.get(i).view == imageView) {
                    stickerRequestQueue.pending.remove(i);
                    continue;
                }
                i++;
            }
        }
        StickerLoadRequest stickerLoadRequest = new StickerLoadRequest(sticker, imageView, sticker.id, callback);
        // The tag is set before the request is queued so that the worker's comparison sees this
        // sticker's id.
        imageView.setTag(sticker.id);
        synchronized (this.loadQueue.pending) {
            // The nested lock on the same object is reentrant. Adding and calling notifyAll while
            // holding it wakes a worker blocked in wait.
            synchronized (this.loadQueue.pending) {
                this.loadQueue.pending.add(stickerLoadRequest);
                this.loadQueue.pending.notifyAll();
            }
        }
        // The thread is created only on the first request. Priority 4 is one step below
        // Thread.NORM_PRIORITY (5).
        if (this.loaderThread == null) {
            this.loaderThread = new StickerLoaderThread(this.loadQueue);
            this.loaderThread.setPriority(4);
            this.loaderThread.start();
        }
    }

    /**
     * A worker blocked in wait exits through InterruptedException; a busy one exits at its next
     * stopped check.
     */
    public final void stop() {
        if (this.loaderThread != null) {
            this.loaderThread.stopped = true;
            this.loaderThread.interrupt();
        }
    }
}
