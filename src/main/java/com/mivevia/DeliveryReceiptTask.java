/*
 * Runnable that sets a message's status to 7 in the message store and, only when setStatus returns
 * true, asks groupActions to refresh the single chat named by the message's remote jid.
 */
package com.mivevia;

import com.mivevia.protocol.Message2;

import java.util.Collections;

public final class DeliveryReceiptTask implements Runnable
{
    private final WebMessageHandler manager;
    private final Message2 message;

    public DeliveryReceiptTask(WebMessageHandler manager, Message2 message)
    {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run()
    {
        WebMessageHandler mgr = manager;
        Message2 message = this.message;

        if(mgr.messageStore.setStatus(message, 7))
        {
            mgr.groupActions.notifyChats(Collections.singletonList(message.key.remoteJid));
        }
    }
}
