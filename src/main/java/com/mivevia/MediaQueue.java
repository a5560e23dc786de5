/*
 * Cancelled messages move from the live list to a separate list, so getMessage can still name a
 * message, and its media, after the last live one is gone. Readers take copies under the lock, so
 * forEach and setUploadState can run while messages are removed. Row updates go through
 * MessageStore after the media flags are set.
 */
package com.mivevia;

import com.mivevia.data.MessageStore;
import com.mivevia.media.upload.MediaTask;
import com.mivevia.protocol.Message2;
import com.lanvedor.MediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages that share one media file and so one transcode and one upload: the first is the
 * one whose file goes up, the others take its result. A message leaves the queue when it is
 * cancelled; the queue is cancelled once none is left. Its state is 1 once a transfer task is
 * attached.
 */
public final class MediaQueue {
    private final List<Message2> messages;
    private final List<Message2> cancelled = new ArrayList<>();
    private MediaTask task;

    public MediaQueue(List<Message2> messages) {
        // A copy, so later changes to the caller's list do not reach the queue.
        this.messages = new ArrayList<>(messages);
    }

    /** Called for each message of a queue. */
    public interface Callback {
        void onMessage(Message2 message);
    }

    public synchronized Message2 getMessage() {
        // The first live message, or, once all are cancelled, the first one that was cancelled.
        return this.messages.isEmpty() ? this.cancelled.get(0) : this.messages.get(0);
    }

    public synchronized List<Message2> getMessages() {
        return new ArrayList<>(this.messages);
    }

    public MediaData getMediaData() {
        return getMessage().getMediaData();
    }

    public synchronized int size() {
        return this.messages.size();
    }

    public synchronized boolean contains(Message2 message) {
        return this.messages.contains(message);
    }

    public void forEach(Callback callback) {
        // Iterates a snapshot, so a callback may remove its message from the queue.
        for (Message2 message : getMessages()) {
            callback.onMessage(message);
        }
    }

    /** Status updates go to the status broadcast list. */
    public boolean isStatusUpdate() {
        // Only the first message's chat is checked.
        return "status@broadcast".equals(getMessage().key.remoteJid);
    }

    public synchronized void add(MediaTask task) {
        this.task = task;
    }

    public synchronized int getState() {
        return this.task == null ? 0 : 1;
    }

    /** Takes a cancelled message out; its row keeps the media as it stands. */
    public synchronized void removeMessage(Message2 message, MessageStore store) {
        // Only a message that is still live moves; a second removal of the same message does
        // nothing.
        if (this.messages.remove(message)) {
            this.cancelled.add(message);
            updateMessage(message, store);
        }
    }

    public synchronized boolean allCancelled() {
        return this.messages.isEmpty();
    }

    public boolean isCancelled() {
        return allCancelled();
    }

    /** A message whose transfer stopped is no longer transferring; its row is rewritten. */
    public void updateMessage(Message2 message, MessageStore store) {
        MediaData mediaData = message.getMediaData();
        if (mediaData != null) {
            mediaData.transferring = false;
        }
        store.updateMessage(message, -1);
    }

    /** Records the upload's end in each message: state 2 is uploaded. */
    public void setUploadState(MessageStore store, int state) {
        for (Message2 message : getMessages()) {
            MediaData mediaData = message.getMediaData();
            if (mediaData != null) {
                mediaData.transferring = false;
                // Any state other than 2 leaves transferred false, e.g. state 3 marks each live
                // message as not transferred; cancelled messages are not touched.
                mediaData.transferred = state == 2;
            }
            store.updateMessage(message, -1);
        }
    }

    public synchronized String describe() {
        return "[" + getMessage().key + " x" + this.messages.size() + "]";
    }
}
