/*
 * Stateless shared consumer that only logs the key and status of a cancelled message and does not
 * touch any pending sends.
 */
package com.mivevia.media.upload;

import com.mivevia.protocol.Message2;
import com.lanvedor.util.Log;
import com.lanvedor.util.ObjectConsumer;

public final class CancelLogger implements ObjectConsumer {
    public static final CancelLogger instance = new CancelLogger();

    private CancelLogger() {
    }

    @Override
    public final void accept(final Object o) {
        final StringBuilder sb = new StringBuilder("mediauploadqueue/cancel ");
        // Unlike CancelHandler this has no null check, so callers must pass a non-null Message2.
        final Message2 message2 = (Message2) o;
        Log.i(sb.append(message2.key).append(" status:").append(message2.status).toString());
    }
}
