/*
 * Applies one status change to a stored message on the status updater's handler thread: it loads
 * the message by key, drops missing messages and statuses that do not advance, sets the new status
 * on the in-memory object, refreshes the chat, saves through the message store, and calls back
 * only on a successful save.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MessageStatus;
import com.mivevia.protocol.MessageType;
import com.lanvedor.util.Log;
import com.lanvedor.util.ResultCallback;

public final class StatusUpdateTask implements Runnable {
    private final MessageStatusUpdater updater;
    private final Message2.MessageKey key;
    private final int status;
    private final ResultCallback callback;

    public StatusUpdateTask(MessageStatusUpdater messageStatusUpdater, Message2.MessageKey messageKey, int status, ResultCallback resultCallback) {
        this.updater = messageStatusUpdater;
        this.key = messageKey;
        this.status = status;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        MessageStatusUpdater messageStatusUpdater = this.updater;
        Message2.MessageKey messageKey = this.key;
        int i = this.status;
        ResultCallback resultCallback = this.callback;
        Message2 currentMessage = messageStatusUpdater.messageQueue.getMessageByKey(messageKey);
        if (currentMessage == null) {
            Log.w(new StringBuffer("msgstore/update/nosuchmessage: ").append(messageKey).toString());
            return;
        }
        // A new status equal to the current one also counts as a downgrade, so repeated updates
        // are dropped.
        if (MessageStatus.compare(currentMessage.status, i) >= 0) {
            Log.w(new StringBuffer("msgstore/update/statusdowngrade: ").append(messageKey).append(" current:").append(currentMessage.status).append(" new:").append(i).toString());
            return;
        } else if (i != 9 || (currentMessage.mediaWaType == 2 && currentMessage.origin == 1)) {
            currentMessage.status = i;
            if (i == 4) {
                Log.i(new StringBuffer("msgstore/update/receipt/server/delay ").append(System.currentTimeMillis() - currentMessage.timestamp).toString());
            }
            // Statuses 11 and 12 skip the chat update but are still saved.
            if (!(i == 11 || i == 12)) {
                messageStatusUpdater.chats.update(currentMessage, -1);
            }
            // If updateMessage returns false, the in-memory status stays changed but no callback
            // is made.
            if (messageStatusUpdater.messages.updateMessage(currentMessage, -1) && resultCallback != null) {
                resultCallback.onResult(currentMessage);
                return;
            }
            return;
        } else {
            Log.w(new StringBuffer("msgstore/update/status-played-non-ptt: ").append(messageKey).append(" type=").append(MessageType.describe(currentMessage.mediaWaType)).toString());
            return;
        }
    }
}
