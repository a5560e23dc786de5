/*
 * A media queue callback that flags each message's media as transferring and then asks the message
 * notifier to refresh that message, so its view can show the transfer.
 */
package com.mivevia;

import com.mivevia.data.MessageNotifier;
import com.mivevia.protocol.Message2;
import com.lanvedor.MediaData;

/** Before a transcode: each message shows as transferring. */
public final class NotifierCallback implements MediaQueue.Callback {
    private final MessageNotifier notifier;

    public NotifierCallback(MessageNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onMessage(Message2 message) {
        MediaData mediaData = message.getMediaData();
        // A message without media is still passed to the notifier, just without the flag.
        if (mediaData != null) {
            mediaData.transferring = true;
        }
        this.notifier.notifyMessageChanged(message, -1);
    }
}
