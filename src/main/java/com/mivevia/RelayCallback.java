/*
 * Result callback that marks a message as relayed and re-notifies it. It acts only for event type
 * 9, with a non-null message whose mediaWaType is 2 and whose origin is 1. The result object must
 * be a Message2 or null, because it is cast before any check.
 */
package com.mivevia;

import com.mivevia.protocol.Message2;
import com.lanvedor.util.ResultCallback;

final class RelayCallback implements ResultCallback
{
    private final WebMessageHandler manager;
    private final int eventType;

    RelayCallback(WebMessageHandler manager, int eventType)
    {
        this.manager = manager;
        this.eventType = eventType;
    }

    @Override
    public void onResult(Object obj)
    {
        WebMessageHandler mgr = manager;
        int eventType = this.eventType;
        Message2 message = (Message2) obj;
        if(eventType == 9 && message != null && message.mediaWaType == 2 && message.origin == 1)
        {
            message.transport = Message2.Transport.RELAY;
            mgr.groupActions.notifyMessage(message);
        }
    }
}
