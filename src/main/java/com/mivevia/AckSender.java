/*
 * Sends acknowledgement stanzas to the linked browser through MessageSender, and read receipts for
 * statuses through ReceiptManager.
 */
package com.mivevia;

import com.mivevia.data.ReceiptManager;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.ProtocolNode;

/**
 * Acknowledges the server's stanzas: the linked browser's requests ("web" class) and statuses seen.
 */
public final class AckSender {
    public void sendAck(String id, String to, String ackClass) {
        // The ack repeats the stanza's id, its sender as "to" and its class, so the receiving side
        // can match it to the stanza it sent.
        MessageSender.getInstance().sendWeb(new ProtocolNode("ack", ProtocolNode.attrs("id", id, "to", to, "class", ackClass)));
    }

    /** The read receipt of a status to its author. */
    public void sendStatusReceipt(Message2 status) {
        // 13 is the status code the chat rows treat as read; the third argument is passed as null.
        new ReceiptManager().sendReceipt(status.key, 13, null);
    }
}
