package com.mivevia.messaging;

import android.util.Base64;

import com.mivevia.StatusMuteStore;
import com.mivevia.media.resume.ResumeChecker.ResumeState;
import com.mivevia.protocol.ChatSyncRecord;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.ProtocolCallback;
import com.mivevia.protocol.ProtocolException;
import com.mivevia.protocol.ProtocolNode;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.protocol.XmppProtocolSession$10;
import com.lanvedor.MediaData;
import com.lanvedor.util.Log;

import java.io.IOException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The app's requests to the chat server, sent over the connected session.
 */
public final class MessageSender {
    private static final MessageSender instance = new MessageSender();
    /** The connected session; null while there is none. */
    public volatile XmppProtocolSession session;

    public static MessageSender getInstance() {
        return instance;
    }

    private MessageSender() {
    }

    /**
     * Asks the server about the upload to state.fileUrl. The reply goes to state; the returned
     * future is done once it has. Null without a session or when the request can't be sent.
     */
    public Future<Void> sendResumeCheck(ResumeState state) {
        XmppProtocolSession session = this.session;
        if (session == null) {
            return null;
        }
        FutureTask<Void> replied = new FutureTask<>(() -> { }, null);
        try {
            session.sendIq("set", "w:m", null, new ProtocolNode("resume", ProtocolNode.attrs("url", state.fileUrl, "jid", state.chatJid, "id", state.messageId)),
                    new CompletingCallback(new XmppProtocolSession$10(session, state), replied));
        } catch (IOException e) {
            Log.w("messagesender/resumecheck/send failed " + e);
            return null;
        }
        return replied;
    }

    /** Tells the server whether the contact's status updates are muted, as the mute store holds it. */
    public void syncStatusMute(String jid) {
        XmppProtocolSession session = this.session;
        if (session == null) {
            return;
        }
        try {
            session.sendIq("set", "status", null, new ProtocolNode(StatusMuteStore.getInstance().isStatusMuted(jid) ? "mute" : "unmute", ProtocolNode.attrs("jid", jid)), new ProtocolCallback() {
            });
        } catch (IOException e) {
            Log.w("messagesender/statusmute/send failed " + e);
        }
    }

    /**
     * Sends the about text. The callback gets the server's reply; false without a session or when
     * the request can't be sent.
     */
    public boolean sendStatus(String status, ProtocolCallback callback) {
        XmppProtocolSession session = this.session;
        if (session == null) {
            return false;
        }
        try {
            session.sendIq("set", "status", null, new ProtocolNode("status", null, status.getBytes(java.nio.charset.StandardCharsets.UTF_8)), callback);
            return true;
        } catch (IOException e) {
            Log.w("messagesender/status/send failed " + e);
            return false;
        }
    }

    /**
     * Tells the server of a change to the chat jid: type (9: the chat now holds the user's own
     * messages, so it isn't spam), with a timestamp and a count where the type has them.
     */
    public void send(int type, String jid, long timestamp, int count) {
        XmppProtocolSession session = this.session;
        if (session == null) {
            return;
        }
        try {
            session.sendIq("set", "w:chat", null, new ProtocolNode("chat", ProtocolNode.attrs("jid", jid, "type", String.valueOf(type),
                    "t", String.valueOf(timestamp), "count", String.valueOf(count))), new ProtocolCallback() {
            });
        } catch (IOException e) {
            Log.w("messagesender/send/failed " + type + " " + jid + " " + e);
        }
    }

    /**
     * Sends a media message to its chat as a "message" stanza whose "media" child names the file's
     * URL, MIME type, size and media key. Without a session nothing is sent.
     */
    public void send(Message2 message) {
        XmppProtocolSession session = this.session;
        if (session == null) {
            Log.w("messagesender/send/no session " + message.key);
            return;
        }
        MediaData mediaData = message.getMediaData();
        ProtocolNode media = new ProtocolNode("media", ProtocolNode.attrs("url", message.mediaUrl, "mimetype", message.mediaMimeType,
                "size", String.valueOf(message.mediaSize), "key", mediaData == null || mediaData.mediaKey == null ? null : Base64.encodeToString(mediaData.mediaKey, Base64.NO_WRAP)));
        try {
            session.sendIq("set", "w:m", null, new ProtocolNode("message", ProtocolNode.attrs("id", message.key.id, "to", message.key.remoteJid,
                    "type", "media"), media), new ProtocolCallback() {
            });
        } catch (IOException e) {
            Log.w("messagesender/send/failed " + message.key + " " + e);
        }
    }

    /** Answers the web client's query id (type says which query) with the record's status and media. */
    public void sendQueryResponse(String id, ChatSyncRecord record, int type) {
        XmppProtocolSession session = this.session;
        if (session == null) {
            return;
        }
        try {
            session.sendIq("set", "w:web", null, new ProtocolNode("response", ProtocolNode.attrs("id", id, "type", String.valueOf(type),
                    "status", String.valueOf(record.status), "url", record.url)), new ProtocolCallback() {
            });
        } catch (IOException e) {
            Log.w("messagesender/sendqueryresponse/failed " + id + " " + e);
        }
    }

    /** Hands the reply to the callback, then runs done. */
    static final class CompletingCallback extends ProtocolCallback {
        private final ProtocolCallback callback;
        private final Runnable done;

        CompletingCallback(ProtocolCallback callback, Runnable done) {
            this.callback = callback;
            this.done = done;
        }

        @Override
        public void onResult(ProtocolNode node, String from) throws ProtocolException {
            try {
                this.callback.onResult(node, from);
            } finally {
                this.done.run();
            }
        }

        @Override
        public void onError(ProtocolNode errorNode) {
            this.callback.onError(errorNode);
            this.done.run();
        }

        @Override
        public void onReadError(Exception e) {
            this.callback.onReadError(e);
            this.done.run();
        }
    }

    /** Tells the sender of message (a status: its author) that it was read. */
    public void sendReadReceipt(com.mivevia.protocol.Message2 message) {
        XmppProtocolSession session = this.session;
        if (session == null) {
            return;
        }
        try {
            session.sendIq("set", "receipt", null, new ProtocolNode("read", ProtocolNode.attrs("jid", message.key.remoteJid, "id", message.key.id,
                    "participant", message.remoteResource)), new ProtocolCallback() {
            });
        } catch (IOException e) {
            Log.w("messagesender/readreceipt/send failed " + e);
        }
    }

    /** Tells the linked browser that status was seen, for the jids whose statuses it lists. */
    public void sendWebStatusSeen(com.mivevia.protocol.Message2 status, java.util.List<String> jids) {
        XmppProtocolSession session = this.session;
        if (session == null) {
            return;
        }
        try {
            session.sendIq("set", "w:web", null, new ProtocolNode("seen", ProtocolNode.attrs("id", status.key.id, "jid", status.remoteResource,
                    "count", String.valueOf(jids.size()))), new ProtocolCallback() {
            });
        } catch (IOException e) {
            Log.w("messagesender/webseen/send failed " + e);
        }
    }
}
