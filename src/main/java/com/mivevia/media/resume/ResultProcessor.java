/*
 * A lazily created singleton that holds the messaging collaborators used when an upload ends.
 * recordSuccess copies the server's URL onto every message of the upload's queue. handleResult
 * marks one message's media failed. onUploadSucceeded hands a message to the pending-send manager
 * so it can go out.
 */
package com.mivevia.media.resume;

import com.mivevia.ActivityLauncher;
import com.mivevia.MessageTypeMapper;
import com.mivevia.PendingSendManager;
import com.mivevia.StatusFieldStatsReporter;
import com.mivevia.data.MessageStore;
import com.mivevia.messaging.MessageSender;
import com.mivevia.messaging.MessagingClient;
import com.mivevia.protocol.Message2;
import com.lanvedor.MediaData;

/**
 * What an upload's end does to its messages: a success gives each message the media's URL and lets
 * it go out in its chat's order; a failure marks its media failed. It holds the collaborators the
 * media job manager reports through.
 */
public final class ResultProcessor {
    /**
     * The field is volatile so that the double-checked creation in getInstance gives other threads
     * a fully built object.
     */
    private static volatile ResultProcessor instance;

    public final MessageTypeMapper typeMapper;
    public final StatusFieldStatsReporter statusReporter;
    public final MessageStore stateStore;
    public final MessageStore messageStatus;
    public final ActivityLauncher stringRecorder;
    public final MessagingClient chatManager;
    public final MessageSender messageBinder;

    private ResultProcessor() {
        this.typeMapper = MessageTypeMapper.getInstance();
        this.statusReporter = StatusFieldStatsReporter.getInstance();
        this.stateStore = MessageStore.getInstance();
        // messageStatus and stateStore always refer to the same MessageStore object.
        this.messageStatus = this.stateStore;
        this.stringRecorder = ActivityLauncher.getInstance();
        this.chatManager = MessagingClient.getInstance();
        this.messageBinder = MessageSender.getInstance();
    }

    public static ResultProcessor getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ResultProcessor.class) {
                if (instance == null) {
                    instance = new ResultProcessor();
                }
            }
        }
        return instance;
    }

    /** Gives each message of the upload the URL the server answered; false without one. */
    public boolean recordSuccess(UploadResult result) {
        // When the response or its URL is missing, every message is left untouched and the method
        // returns false.
        if (result.response == null || result.response.url == null) {
            return false;
        }
        for (Message2 message : result.task.queue.getMessages()) {
            message.mediaUrl = result.response.url;
            MediaData mediaData = message.getMediaData();
            // Every message gets the URL. Its media data gets it only when present, which is the
            // field ResumableUpload later reads to choose the resume path.
            if (mediaData != null) {
                mediaData.uploadUrl = result.response.url;
            }
        }
        return true;
    }

    public static void handleResult(UploadResult result, Message2 message) {
        MediaData mediaData = message.getMediaData();
        if (mediaData != null) {
            mediaData.failed = true;
        }
    }

    /** The uploaded message may now be sent. */
    public static void onUploadSucceeded(Message2 message) {
        PendingSendManager.getInstance().markReady(message);
    }
}
