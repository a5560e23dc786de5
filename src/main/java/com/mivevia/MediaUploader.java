/*
 * Wraps one message in a fresh single-message MediaQueue and hands it to MediaJobManager's upload
 * queue, passing the interactive flag through MessageBinder.
 */
package com.mivevia;

import com.mivevia.media.MediaJobManager;
import com.mivevia.media.resume.MessageBinder;
import com.mivevia.protocol.Message2;

import java.util.Collections;

/**
 * Uploads an unsent message's media again through the media job manager.
 */
public final class MediaUploader {
    public void upload(Message2 message, boolean interactive) {
        MediaJobManager.getInstance().enqueueMediaUpload(new MediaQueue(Collections.singletonList(message)), new MessageBinder(false, interactive, false), null);
    }
}
