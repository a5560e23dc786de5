/*
 * A queue callback that registers each queued message with the manager's pending-send tracker and
 * flags its media as transferring.
 */
package com.mivevia.media;

import com.mivevia.protocol.Message2;
import com.lanvedor.MediaData;

/**
 * Run for each message whose upload is queued: the message waits in its chat's pending sends
 * (so it goes out in order once uploaded) and its media shows as transferring.
 */
final class EmojiSearchController implements com.mivevia.MediaQueue.Callback {
    private final MediaJobManager manager;

    EmojiSearchController(MediaJobManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMessage(Message2 message) {
        this.manager.mediaStatusTracker.addPending(message);
        MediaData mediaData = message.getMediaData();
        // A message without media data is still registered as pending; only the flag is skipped.
        if (mediaData != null) {
            mediaData.transferring = true;
        }
    }
}
