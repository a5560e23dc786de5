/*
 * Turns the linked browser's group and name requests into session calls. Each public method builds
 * its stanza and passes it, with the callback to fail, to the private send helper. The helper
 * reads the sender's current session on every call, so a request made while there is none fails at
 * once with 500 instead of waiting. Later replies arrive on the session's callbacks, which pass
 * success (the group jid, or a push name) or the server's error code back to whoever asked.
 */
package com.mivevia.messaging;

import com.lanvedor.util.Log;
import com.mivevia.GroupRequest;
import com.mivevia.protocol.ErrorCallback;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.ProtocolCallback;
import com.mivevia.protocol.ProtocolNode;
import com.mivevia.protocol.ReadErrorListener;
import com.mivevia.protocol.ResultCallback;
import com.mivevia.protocol.WebRequest;
import com.mivevia.protocol.XmppProtocolSession;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The linked browser's group requests and resends, sent over the session; each request's outcome
 * goes to its callbacks (an unsent one gets 500).
 */
public final class MessageService {
    private interface Send {
        void send(XmppProtocolSession session) throws IOException;
    }

    /**
     * This is the only place a request is written. A missing session is raised as an IOException
     * so that it shares the catch, and the onError(500), with a failed write. Errors the server
     * returns afterwards reach the callback given to the session, not this catch.
     */
    private static void send(ErrorCallback onError, Send send) {
        XmppProtocolSession session = MessageSender.getInstance().session;
        try {
            if (session == null) {
                throw new IOException("no session");
            }
            send.send(session);
        } catch (IOException e) {
            Log.w("messageservice/send " + e);
            onError.onError(500);
        }
    }

    /**
     * The app came to the foreground (its first started activity): the session, when up, tells the
     * server the connection is active again.
     */
    public static void onAppForegrounded(android.app.Activity activity) {
        // The session is read once and captured, so the background task writes to that same object
        // even if another session has replaced it. Nothing is sent while it is disconnected.
        XmppProtocolSession session = MessageSender.getInstance().session;
        if (session != null && session.isConnected()) {
            com.lanvedor.util.BackgroundWorker.execute(() -> {
                try {
                    session.sendConnectionActive(true);
                } catch (IOException e) {
                    Log.w("messageservice/foregrounded " + e);
                }
            });
        }
    }

    private static void changeParticipants(GroupRequest request, String change) {
        // One participant node per jid, in the request's order.
        ProtocolNode[] members = new ProtocolNode[request.participants.size()];
        for (int i = 0; i < members.length; i++) {
            members[i] = new ProtocolNode("participant", ProtocolNode.attrs("jid", request.participants.get(i)));
        }
        // The change name (add, remove or promote) becomes the child of a set iq addressed to the
        // group. Any reply counts as success and is reported with the group's jid.
        send(request, session -> session.sendIq("set", "w:g2", request.groupJid, new ProtocolNode(change, null, members), new ProtocolCallback() {
            @Override
            public void onResponse(ProtocolNode node, String from) {
                request.onSuccess(request.groupJid);
            }

            @Override
            public void onError(int code) {
                request.onError(code);
            }
        }));
    }

    public void addParticipants(GroupRequest request) {
        changeParticipants(request, "add");
    }

    public void removeParticipants(GroupRequest request) {
        changeParticipants(request, "remove");
    }

    public void promoteParticipants(GroupRequest request) {
        changeParticipants(request, "promote");
    }

    public void leaveGroup(GroupRequest request) {
        send(request, session -> session.sendLeaveGroup(request.groupJid, () -> request.onSuccess(request.groupJid), request));
    }

    public void setGroupSubject(GroupRequest request) {
        send(request, session -> session.sendSetGroupSubject(request.groupJid, request.subject, () -> request.onSuccess(request.groupJid), request));
    }

    public void createGroup(GroupRequest request) {
        // Unlike leave and subject, the request is handed to the session as both its result
        // callback and its error callback, so the reported result comes from the session rather
        // than from this class.
        send(request, session -> session.sendCreateGroup(request.subject, request.participants, request, request));
    }

    public void resendMessage(Message2 message, boolean silent, long delay) {
        GroupSender.getInstance().sendMessages(null, Collections.singletonList(message), 4, silent, false, null, null, 0, null, null);
    }

    /** Asks the server for target's push name. */
    public void sendRequest(String target, ResultCallback onSuccess, ErrorCallback onError, ReadErrorListener onReadError, WebRequest request) {
        send(onError, session -> session.sendIq("get", "w:web", null, new ProtocolNode("name", ProtocolNode.attrs("jid", target)), new ProtocolCallback() {
            @Override
            public void onResponse(ProtocolNode node, String from) {
                ProtocolNode name = node.getChild("name");
                // A reply without a name child, or a name child without the attribute, gives
                // onSuccess null rather than an error.
                onSuccess.onResult(name == null ? null : name.getAttribute("name", null));
            }

            @Override
            public void onError(int code) {
                onError.onError(code);
            }

            @Override
            public void onReadError(Exception e) {
                onReadError.onReadError(e);
            }
        }));
    }

    /** The screens showing the message hear that it changed. */
    public void notifyMessage(com.mivevia.protocol.Message2 message) {
        com.mivevia.data.MessageNotifier.INSTANCE.notifyMessageChanged(message, -1);
    }
}
