/*
 * Handles the message of a cancelled upload. A null message is ignored, a message with status 1 is
 * reported to the PendingSendManager as sent, and every non-null message is logged with its key
 * and status.
 */
package com.mivevia.media.upload;

import com.mivevia.PendingSendManager;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.Log;
import com.lanvedor.util.ObjectConsumer;

public final class CancelHandler implements ObjectConsumer {
    private final PendingSendManager queue;

    public CancelHandler(PendingSendManager manager) {
        this.queue = manager;
    }

    @Override
    public final void accept(final Object o) {
        final PendingSendManager queue = this.queue;
        // Any object other than a Message2 throws ClassCastException here.
        final Message2 message = (Message2) o;
        if (message != null) {
            if (message.status == 1) {
                queue.onMessageSent(message);
            }
            final StringBuilder sb = new StringBuilder("mediauploadqueue/cancel ");
            final Message2 message2 = message;
            Log.i(sb.append(message2.key).append(" status:").append(message2.status).toString());
        }
    }
}
