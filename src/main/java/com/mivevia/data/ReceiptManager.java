/*
 * Sends a receipt as a "set" IQ over the current protocol session. When the server answers, it
 * looks the message up in MessageStore for the callback. With no session the call returns without
 * sending, and the callback never runs. An IOException while sending is only logged. Any state
 * other than 9 is sent as read, not only 13.
 */
package com.mivevia.data;

import com.lanvedor.util.Log;
import com.lanvedor.util.ResultCallback;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.ProtocolCallback;
import com.mivevia.protocol.ProtocolNode;
import com.mivevia.protocol.XmppProtocolSession;

import java.io.IOException;

/**
 * Sends a message's receipt (9 played, 13 read) to its sender; once the server took it, the
 * callback gets the stored message (null when it isn't stored).
 */
public final class ReceiptManager {
    public void sendReceipt(final Message2.MessageKey key, int state, final ResultCallback<Message2> callback) {
        XmppProtocolSession session = MessageSender.getInstance().session;
        if (session == null) {
            return;
        }
        try {
            session.sendIq("set", "receipt", null, new ProtocolNode("receipt", ProtocolNode.attrs("jid", key.remoteJid, "id", key.id, "type", state == 9 ? "played" : "read")),
                    new ProtocolCallback() {
                        @Override
                        public void onResponse(ProtocolNode node, String from) {
                            if (callback != null) {
                                // The lookup happens when the answer arrives, not when the receipt
                                // is sent, so the callback sees the message as it is stored at
                                // that moment.
                                callback.onResult(MessageStore.getInstance().getMessage(key));
                            }
                        }
                    });
        } catch (IOException e) {
            Log.w("receiptmanager/send " + e);
        }
    }
}
