package com.mivevia.data;

import com.lanvedor.util.Log;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.ProtocolCallback;
import com.mivevia.protocol.ProtocolNode;
import com.mivevia.protocol.XmppProtocolSession;

import java.io.IOException;

/**
 * Sends a message's receipt (9 played, 13 read) to its sender.
 */
public final class ReceiptManager {
    public void sendReceipt(Message2.MessageKey key, int state, ProtocolCallback callback) {
        XmppProtocolSession session = MessageSender.getInstance().session;
        if (session == null) {
            return;
        }
        try {
            session.sendIq("set", "receipt", null, new ProtocolNode("receipt", ProtocolNode.attrs("jid", key.remoteJid, "id", key.id, "type", state == 9 ? "played" : "read")),
                    callback != null ? callback : new ProtocolCallback() {
                    });
        } catch (IOException e) {
            Log.w("receiptmanager/send " + e);
        }
    }
}
