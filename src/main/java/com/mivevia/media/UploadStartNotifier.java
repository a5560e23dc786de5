/*
 * A runnable that asks the manager's message settings to refresh each message of one queue, so
 * every chat row sharing the upload updates.
 */
package com.mivevia.media;

import com.mivevia.MediaQueue;

/** On the main thread once an upload is queued: the chat rows of its messages show it. */
final class UploadStartNotifier implements Runnable {
    private final MediaJobManager manager;
    private final MediaQueue queue;

    UploadStartNotifier(MediaJobManager manager, MediaQueue queue) {
        this.manager = manager;
        this.queue = queue;
    }

    @Override
    public void run() {
        this.queue.forEach(message -> this.manager.messageSettings.notifyMessageChanged(message, -1));
    }
}
