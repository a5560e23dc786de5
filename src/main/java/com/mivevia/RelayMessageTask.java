/*
 * The message is first added to the handler's store, then handed to GroupSender as a one-element
 * list, and only after that is status 200 sent for its key id, all on whatever thread runs the
 * task.
 */
package com.mivevia;

import com.mivevia.messaging.GroupSender;
import com.mivevia.protocol.Message2;

import java.util.Collections;

/**
 * A message the linked browser wrote: stored in its chat and sent; the browser gets 200 for its id.
 */
final class RelayMessageTask implements Runnable {
    private final WebMessageHandler handler;
    private final Message2 message;

    RelayMessageTask(WebMessageHandler handler, Message2 message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        handler.messageStore.addMessage(message);
        GroupSender.getInstance().sendMessages(null, Collections.singletonList(message), 0, false, false, null, null, 0, null, null);
        handler.messageSender.sendStatus(message.key.id, 200);
    }
}
