/*
 * Builds and sends one stanza per message over the session that MessageSender holds, for plain
 * sends and for resends alike. Each stanza goes out as an iq with an AckCallback, so the server's
 * acknowledgement reaches MessageHandler message by message. A failure to send one message is
 * logged and the loop goes on to the rest.
 */
package com.mivevia.messaging;

import com.mivevia.protocol.Message2;
import com.mivevia.protocol.ProtocolNode;
import com.mivevia.protocol.XmppProtocolSession;
import com.lanvedor.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends messages (resent ones among them) to their chats over the session that MessageSender holds.
 */
public final class GroupSender {
    private static final GroupSender instance = new GroupSender();
    private final MessageSender messageSender;

    private GroupSender() {
        this.messageSender = MessageSender.getInstance();
    }

    public static GroupSender getInstance() {
        return instance;
    }

    /**
     * Sends each message as a "message" stanza to its chat; reason says why (4: a resend). The
     * arguments the store passes as null or false ask for nothing more. The server's acknowledgement
     * moves each message's status on. Without a session nothing is sent.
     */
    public void sendMessages(String broadcastJid, List<Message2> messages, int reason, boolean silent, boolean offline,
            Object participants, Object deviceJids, int retry, Object onSent, Object onError) {
        // Read once into a local, so a session cleared on another thread midway cannot turn into a
        // null dereference.
        XmppProtocolSession session = this.messageSender.session;
        if (session == null) {
            Log.w("groupsender/send/no session");
            return;
        }
        for (Message2 message : messages) {
            String text = message.getData();
            // A message without text gets an empty body rather than no body at all.
            ProtocolNode body = new ProtocolNode("body", null, text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
            // A location goes with its place; a live one (type 16) says so.
            ProtocolNode[] children = message.mediaWaType != 5 && message.mediaWaType != 16 ? new ProtocolNode[]{body} : new ProtocolNode[]{body,
                    new ProtocolNode("location", ProtocolNode.attrs("lat", String.valueOf(message.latitude), "lng", String.valueOf(message.longitude),
                            "live", String.valueOf(message.mediaWaType == 16)))};
            // A broadcast jid, when one is given, replaces every message's own recipient; with it
            // null, each message goes to its key.remoteJid. The type is text only for mediaWaType
            // 0 and media for every other value.
            ProtocolNode stanza = new ProtocolNode("message", ProtocolNode.attrs("id", message.key.id, "to", broadcastJid != null ? broadcastJid : message.key.remoteJid,
                    "type", message.mediaWaType == 0 ? "text" : "media", "reason", String.valueOf(reason), "retry", String.valueOf(retry)), children);
            // The IOException is caught per message, so one failed write does not stop the
            // messages after it.
            try {
                session.sendIq("set", "w:m", null, stanza, new MessageSender.AckCallback(message));
            } catch (IOException e) {
                Log.w("groupsender/send/failed " + message.key + " " + e);
            }
        }
    }
}
