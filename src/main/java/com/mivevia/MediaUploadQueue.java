/*
 * Runs media uploads through a scheduler. createUpload builds a MediaTask whose callback is
 * wrapped, so onUploadFinished runs first. enqueue records the task against its media data in
 * uploadIndex and asks the scheduler for the next upload to start. When an upload finishes or its
 * message is removed, the task leaves both the scheduler and the index, and a finish also starts
 * the next queued upload.
 */
package com.mivevia;

import android.os.SystemClock;

import com.mivevia.data.MessageStore;
import com.mivevia.media.resume.ResumableUpload;
import com.mivevia.media.resume.MessageBinder;
import com.mivevia.media.resume.UploadResult;
import com.mivevia.media.resume.UploadScheduler;
import com.mivevia.media.upload.MediaTask;
import com.mivevia.net.HttpClient;
import com.mivevia.protocol.Message2;
import com.lanvedor.MediaData;
import com.lanvedor.util.Log;
import com.lanvedor.util.Preconditions;

public class MediaUploadQueue {
    public static volatile MediaUploadQueue instance;

    private final UploadIndex uploadIndex;
    public final MessageStore chatStore;
    public final PendingSendManager messageQueue;
    public final HttpClient stats;
    public final UploadScheduler scheduler;

    public MediaUploadQueue(UploadIndex uploadIndex, MessageStore chatStore, PendingSendManager messageQueue, HttpClient stats, UploadScheduler scheduler) {
        this.uploadIndex = uploadIndex;
        this.chatStore = chatStore;
        this.messageQueue = messageQueue;
        this.stats = stats;
        this.scheduler = scheduler;
    }

    private void startNextUpload() {
        // A null from scheduler.next() starts nothing.
        final ResumableUpload nextUpload = this.scheduler.next();
        if (nextUpload != null) {
            Log.i("mediauploadqueue/startingupload " + nextUpload.getTask().queue.describe() + " " + this.toString());
            nextUpload.start();
        }
    }

    public final MediaTask createUpload(final MediaQueue mediaJob, final MediaTask.Callback callback, final MessageBinder resumeState, final long enqueuedAtMs) {
        final MediaTask task = new MediaTask(mediaJob, new UploadResultForwarder(this, callback), resumeState, enqueuedAtMs);
        this.enqueue(task);
        return task;
    }

    public final void enqueue(MediaTask task) {
        // queuedAt is stamped only on the first enqueue, so a task that is enqueued again keeps
        // its original time.
        if (task.throttle.queuedAt == null) {
            task.throttle.queuedAt = SystemClock.uptimeMillis();
        }
        Log.i("mediauploadqueue/enqueue " + task.queue.describe() + " " + this.toString());
        this.uploadIndex.setTask(task.queue.getMediaData(), task);
        this.scheduler.add(task);
        this.startNextUpload();
    }

    public final void cancelUpload(MediaTask task, String context, ResumableUpload resumable) {
        // Cancels through the resumable upload when one is given, otherwise through the task
        // itself. The scheduler drops the task only if the cancel reports success.
        boolean canceled;
        if (resumable != null) {
            canceled = resumable.cancel();
        } else {
            canceled = task.cancel();
        }
        if (canceled) {
            this.scheduler.remove(task);
        }
        Log.i("mediauploadqueue/cancel " + context + " upload-canceled: " + canceled);
    }

    final void onUploadFinished(UploadResult result, MediaTask.Callback listener) {
        // Must run on the main thread. Scheduler and index cleanup and the next start all happen
        // before the listener hears the result.
        Preconditions.checkMainThread();
        Log.i("mediauploadqueue/onuploadfinished " + result.task.queue.describe() + " " + this.toString() + " result:" + result.status);
        this.scheduler.remove(result.task);
        this.uploadIndex.setTask(result.task.queue.getMediaData(), null);
        this.startNextUpload();
        listener.onResult(result);
    }

    public final void onMessageRemoved(Message2 message) {
        // Media data must be present. When an upload task exists and still holds a pending send,
        // its message is released from the pending-send queue, so ready messages behind it in that
        // chat can go. An unfinished transfer first updates the message in the chat store, and
        // then the cancel runs with the message key as its log context.
        final MediaData data = Preconditions.checkNotEmpty(message.getMediaData());
        final MediaTask task = this.uploadIndex.getTask(data);
        final ResumableUpload resumable = this.scheduler.find(task);
        if (task != null) {
            this.uploadIndex.setTask(data, null);
            if (task.isPendingSend()) {
                this.messageQueue.onMessageSent(message);
            }
            if (!task.transfer.done) {
                task.queue.updateMessage(message, this.chatStore);
            }
            this.cancelUpload(task, message.key.toString(), resumable);
        }
    }

    @Override
    public String toString() {
        return this.scheduler.toString();
    }
}
