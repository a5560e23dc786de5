/*
 * Any other arg1 is ignored without a reply.
 */
package com.mivevia.messaging;

import android.os.Bundle;
import android.os.Message;

import com.mivevia.protocol.ProtocolNode;

/**
 * Takes requests for the connection as messages (arg1 the request): 94 answers the linked
 * browser's ping (Bundle: id, ref, active).
 */
public final class XmppConnection {
    public void send(Message message) {
        if (message.arg1 == 94) {
            Bundle data = (Bundle) message.obj;
            // active is sent as the text "true" or "false", and a missing key gives "false". A
            // missing id or ref gives a null value.
            MessageSender.getInstance().sendWeb(new ProtocolNode("pong", ProtocolNode.attrs("id", data.getString("id"), "ref", data.getString("ref"),
                    "active", String.valueOf(data.getBoolean("active")))));
        }
    }
}
