/*
 * Wraps every outgoing request to the chat server. Each method reads the volatile session once,
 * builds a ProtocolNode tree and sends it as a "set" iq under a namespace: w:m for messages and
 * resume checks, status, w:chat, receipt, and w:web for the linked browser. Without a session most
 * methods return quietly or report failure, and IOExceptions from sending are logged rather than
 * thrown, except in requireSession, which throws. Everything for the browser funnels through
 * sendWebRequest. Replies arrive later through callbacks: AckCallback forwards acknowledgements to
 * MessageHandler, and CompletingCallback marks a future done.
 */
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
import com.mivevia.protocol.MediaResumeCheckCallback;
import com.lanvedor.MediaData;
import com.lanvedor.util.Log;

import java.io.IOException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The app's requests to the chat server, sent over the connected session.
 */
public final class MessageSender {
    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private static final MessageSender instance = new MessageSender();
    /** The connected session; null while there is none. */
    public volatile XmppProtocolSession session;

    public static MessageSender getInstance() {
        return instance;
    }

    private MessageSender() {
    }

    /** The connected session, held by the app; an IOException while there is none. */
    public XmppProtocolSession requireSession() throws IOException {
        // Copied once, so the null check and the return see the same value.
        XmppProtocolSession session = this.session;
        if (session == null) {
            throw new IOException("no session");
        }
        return session;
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
        // A FutureTask with an empty body: running it only marks the future done, which
        // CompletingCallback does after the reply has been handled. get on the returned future
        // therefore waits until a result, an error or a read error has arrived.
        FutureTask<Void> replied = new FutureTask<>(() -> { }, null);
        try {
            // The url, jid and id attributes come from state. When this path returns null instead
            // of a future, no reply will ever arrive for this state.
            session.sendIq("set", "w:m", null, new ProtocolNode("resume", ProtocolNode.attrs("url", state.fileUrl, "jid", state.chatJid, "id", state.messageId)),
                    new CompletingCallback(new MediaResumeCheckCallback(session, state), replied));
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
            // The mute state is read at the moment of sending, so a call made after the store
            // changes sends the new value; the empty callback ignores the reply.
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
            // status must not be null, since getBytes would throw NullPointerException before
            // anything is sent.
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
            // All four attributes are always sent, whatever the type.
            session.sendIq("set", "w:chat", null, new ProtocolNode("chat", ProtocolNode.attrs("jid", jid, "type", String.valueOf(type),
                    "t", String.valueOf(timestamp), "count", String.valueOf(count))), new ProtocolCallback() {
            });
        } catch (IOException e) {
            Log.w("messagesender/send/failed " + type + " " + jid + " " + e);
        }
    }

    /**
     * Sends a message to its chat as a "message" stanza: a text (or a location) through GroupSender,
     * a media message with a "media" child that names the file's URL, MIME type, size, media type
     * and media key. Without a session nothing is sent.
     */
    public void send(Message2 message) {
        XmppProtocolSession session = this.session;
        if (session == null) {
            Log.w("messagesender/send/no session " + message.key);
            return;
        }
        // A null mediaUrl means a text or a location, which GroupSender builds, with reason 0,
        // retry 0 and nothing more asked for.
        if (message.mediaUrl == null) {
            GroupSender.getInstance().sendMessages(null, java.util.Collections.singletonList(message), 0, false, false, null, null, 0, null, null);
            return;
        }
        MediaData mediaData = message.getMediaData();
        // The media key is Base64 without line breaks; the attribute is null when there is no
        // media data or no key.
        ProtocolNode media = new ProtocolNode("media", ProtocolNode.attrs("url", message.mediaUrl, "mimetype", message.mediaMimeType,
                "size", String.valueOf(message.mediaSize), "type", String.valueOf(message.mediaWaType),
                "key", mediaData == null || mediaData.mediaKey == null ? null : Base64.encodeToString(mediaData.mediaKey, Base64.NO_WRAP)));
        try {
            // Unlike GroupSender's stanza, this one carries only the media child and no body, and
            // its type is always media.
            session.sendIq("set", "w:m", null, new ProtocolNode("message", ProtocolNode.attrs("id", message.key.id, "to", message.key.remoteJid,
                    "type", "media"), media), new AckCallback(message));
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
            // record must not be null; its status and url fill the attributes of the response.
            session.sendIq("set", "w:web", null, new ProtocolNode("response", ProtocolNode.attrs("id", id, "type", String.valueOf(type),
                    "status", String.valueOf(record.status), "url", record.url)), new ProtocolCallback() {
            });
        } catch (IOException e) {
            Log.w("messagesender/sendqueryresponse/failed " + id + " " + e);
        }
    }

    /** The server's acknowledgement of a sent message: its status moves on. */
    static final class AckCallback extends ProtocolCallback {
        private final Message2 message;
        /**
         * Set when the callback is built, just before sendIq, so MessageHandler receives the send
         * time on the elapsed-realtime clock.
         */
        private final long start = android.os.SystemClock.elapsedRealtime();

        AckCallback(Message2 message) {
            this.message = message;
        }

        @Override
        public void onResponse(ProtocolNode node, String from) {
            com.mivevia.MessageHandler.getInstance().onServerAck(this.message, this.start);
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
            // finally runs done even if the inner callback throws, so a waiter on the future is
            // released on every result.
            try {
                this.callback.onResult(node, from);
            } finally {
                this.done.run();
            }
        }

        @Override
        public void onError(ProtocolNode errorNode) {
            // Here done runs after the inner callback, so the future becomes done only once the
            // error has been handled.
            this.callback.onError(errorNode);
            this.done.run();
        }

        @Override
        public void onReadError(Exception e) {
            this.callback.onReadError(e);
            this.done.run();
        }
    }

    // ---- the linked browser

    /** Takes requests for the connection (the browser's ping). */
    public final XmppConnection connection = new XmppConnection();

    /** Sends child to the linked browser through the server. */
    public void sendWeb(ProtocolNode child) {
        // Sent with no request id, so neither the reply nor an error sends a status back.
        sendWebRequest(null, child);
    }

    /** Sends child; the browser's request requestId (if any) gets 200 or the server's error code. */
    public void sendWebRequest(final String requestId, ProtocolNode child) {
        // Example: with requestId "abc", a reply sends a response with id abc and status 200, and
        // an error with code 404 sends status 404. Those statuses travel through sendWeb with no
        // request id, so they never set off further statuses.
        XmppProtocolSession session = this.session;
        if (session == null) {
            Log.w("messagesender/web/no session " + child.tag);
            return;
        }
        try {
            session.sendIq("set", "w:web", null, child, new ProtocolCallback() {
                @Override
                public void onResponse(ProtocolNode node, String from) {
                    if (requestId != null) {
                        sendStatus(requestId, 200);
                    }
                }

                @Override
                public void onError(int code) {
                    if (requestId != null) {
                        sendStatus(requestId, code);
                    }
                }
            });
        } catch (IOException e) {
            Log.w("messagesender/web/send failed " + child.tag + " " + e);
        }
    }

    /** Whether the browser's request was answered already. */
    public boolean isHandled(String requestId) {
        // Consults only QrSession.responses; a null id always counts as not handled.
        return requestId != null && com.mivevia.QrSession.responses.containsKey(requestId);
    }

    public void sendStatus(String requestId, int status) {
        // Goes through sendWeb, so without a session it is dropped with only a log line.
        sendWeb(new ProtocolNode("response", ProtocolNode.attrs("id", requestId, "status", String.valueOf(status))));
    }

    public void sendError(String requestId, int code) {
        // Builds the same stanza as sendStatus, with the error code as the status.
        sendStatus(requestId, code);
    }

    private static ProtocolNode record(com.mivevia.protocol.WebQuery chat) {
        // Makes one chat element per WebQuery, writing the numeric and boolean fields as decimal
        // strings.
        return new ProtocolNode("chat", ProtocolNode.attrs("jid", chat.jid, "status", String.valueOf(chat.status), "t", String.valueOf(chat.timestamp),
                "flags", String.valueOf(chat.flags), "count", String.valueOf(chat.unreadCount), "name", chat.name, "pin", String.valueOf(chat.pinTime)));
    }

    public void sendQueryResponse(String requestId, com.mivevia.protocol.WebQuery response, int type) {
        // When jid is null the response carries no chat child, only its id, type and status.
        sendWeb(new ProtocolNode("response", ProtocolNode.attrs("id", requestId, "type", String.valueOf(type), "status", String.valueOf(response.status)),
                response.jid == null ? new ProtocolNode[0] : new ProtocolNode[]{record(response)}));
    }

    public void sendQueryResponse(String requestId, java.util.List messages, int type) {
        // Delegates with no media counts, so the response holds only message children.
        sendMessages(requestId, messages, type, null);
    }

    /** The messages (oldest first) with, if given, the chat's count of each media kind. */
    public void sendMessages(String requestId, java.util.List<com.mivevia.protocol.Message2> messages, int type, java.util.Map<String, Integer> mediaCounts) {
        java.util.List<ProtocolNode> children = new java.util.ArrayList<>();
        // A null list sends a response with no message children rather than failing.
        if (messages != null) {
            for (com.mivevia.protocol.Message2 m : messages) {
                String text = m.getData();
                // Each message element carries its text as raw UTF-8 content, or none when the
                // text is null; the elements follow the order of the list.
                children.add(new ProtocolNode("message", ProtocolNode.attrs("jid", m.key.remoteJid, "id", m.key.id, "from_me", String.valueOf(m.key.fromMe),
                        "t", String.valueOf(m.timestamp), "type", String.valueOf(m.mediaWaType), "author", m.remoteResource),
                        text == null ? null : text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            }
        }
        if (mediaCounts != null) {
            for (java.util.Map.Entry<String, Integer> count : mediaCounts.entrySet()) {
                // Counts are appended after all messages, one count element per map entry, in the
                // map's iteration order.
                children.add(new ProtocolNode("count", ProtocolNode.attrs("kind", count.getKey(), "n", String.valueOf(count.getValue()))));
            }
        }
        sendWeb(new ProtocolNode("response", ProtocolNode.attrs("id", requestId, "type", String.valueOf(type)), children.toArray(new ProtocolNode[0])));
    }

    /** The chat list, newest first. */
    public void sendChats(com.mivevia.data.ChatRepository chats, String requestId) {
        java.util.List<ProtocolNode> children = new java.util.ArrayList<>();
        for (com.mivevia.data.ChatInfo chat : chats.getChats()) {
            // Chats appear in the order getChats returns them, and the response type is always 3.
            children.add(new ProtocolNode("chat", ProtocolNode.attrs("jid", chat.jid, "t", String.valueOf(chat.sortTimestamp),
                    "count", String.valueOf(chat.unseenMessageCount), "archive", String.valueOf(chat.archived))));
        }
        sendWeb(new ProtocolNode("response", ProtocolNode.attrs("id", requestId, "type", "3"), children.toArray(new ProtocolNode[0])));
    }

    /** The login's outcome for the browser's ref: 0 logged in, 1 refused, 2 a challenge to answer. */
    public void sendInitResult(int result, String ref, String challenge) {
        sendWeb(new ProtocolNode("init", ProtocolNode.attrs("result", String.valueOf(result), "ref", ref, "challenge", challenge)));
    }

    /** Ends the browser's current session. */
    public void endSession(boolean notify) {
        // The ref is read from QrSession when the call is made, not when the session started.
        sendWeb(new ProtocolNode("end", ProtocolNode.attrs("ref", com.mivevia.QrSession.currentRef, "notify", String.valueOf(notify))));
    }

    public void sendAction(String action, String pushId, boolean enabled, String name, String value, long timestamp, String extra) {
        // Every value is sent as an attribute, with the boolean and the timestamp written as
        // decimal strings.
        sendWeb(new ProtocolNode("action", ProtocolNode.attrs("type", action, "id", pushId, "enabled", String.valueOf(enabled), "name", name, "value", value,
                "t", String.valueOf(timestamp), "extra", extra)));
    }

    /** Tells the sender of message (a status: its author) that it was read. */
    public void sendReadReceipt(com.mivevia.protocol.Message2 message) {
        XmppProtocolSession session = this.session;
        if (session == null) {
            return;
        }
        try {
            // The receipt names the chat and the message id, and the participant comes from
            // remoteResource.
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
            // Only the number of jids is sent, not the jids themselves; jids must not be null.
            session.sendIq("set", "w:web", null, new ProtocolNode("seen", ProtocolNode.attrs("id", status.key.id, "jid", status.remoteResource,
                    "count", String.valueOf(jids.size()))), new ProtocolCallback() {
            });
        } catch (IOException e) {
            Log.w("messagesender/webseen/send failed " + e);
        }
    }
}
