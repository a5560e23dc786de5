/*
 * Asks for a contact's presence updates by sending a presence node of type "subscribe", addressed
 * to the contact's jid, through MessageSender's web path.
 */
package com.mivevia;

import com.mivevia.data.ContactInfo;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.ProtocolNode;

/**
 * Subscribes to a contact's presence.
 */
public final class PresenceUpdater {
    public void subscribe(ContactInfo contact) {
        // A null contact sends nothing.
        if (contact != null) {
            MessageSender.getInstance().sendWeb(new ProtocolNode("presence", ProtocolNode.attrs("type", "subscribe", "to", contact.jid)));
        }
    }
}
