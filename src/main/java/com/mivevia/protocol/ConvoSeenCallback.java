/*
 * Routes the outcome of a conversation-seen request to optional listeners. On error it also logs
 * the code together with the jid the request named.
 */
package com.mivevia.protocol;

public final class ConvoSeenCallback extends ProtocolCallback {
    final String jid;
    final ErrorCallback onError;
    final ReadErrorListener onReadError;
    final Runnable onSuccess;
    final XmppProtocolSession session;

    public ConvoSeenCallback(XmppProtocolSession session, ErrorCallback onError, String jid, ReadErrorListener onReadError) {
        this.session = session;
        this.onSuccess = null;
        this.onError = onError;
        this.jid = jid;
        this.onReadError = onReadError;
    }

    @Override
    public void onError(int errorCode) {
        // The listener runs before the log, and with a null listener the error is still logged.
        if (this.onError != null) {
            this.onError.onError(errorCode);
        }
        com.lanvedor.util.Log.e("xmpp/reader/read/on-qr-convo-seen-error " + errorCode + " " + this.jid);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        if (this.onSuccess != null) {
            this.onSuccess.run();
        }
    }

    @Override
    public void onReadError(Exception e) {
        // A read failure goes only to the listener; nothing is logged here.
        if (this.onReadError != null) {
            this.onReadError.onReadError(e);
        }
    }
}
