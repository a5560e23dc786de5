/*
 * Refreshes the chat display after an upload ends: as a MediaQueue callback it is called once per
 * message and asks the notifier to report that message as changed.
 */
package com.mivevia.media.resume;

import com.mivevia.MediaQueue;
import com.mivevia.data.MessageNotifier;
import com.mivevia.protocol.Message2;

/** After any upload's end: the chat rows of its messages show their media as it now stands. */
public final class UploadStateApplier implements MediaQueue.Callback {
    public UploadStateApplier(ResultProcessor processor, int uploadState, UploadResult result) {
    }

    @Override
    public void onMessage(Message2 message) {
        MessageNotifier.INSTANCE.notifyMessageChanged(message, -1);
    }
}
