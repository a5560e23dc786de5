/*
 * Turns the server's acknowledgement into a dispatched message carrying the flag fixed at
 * construction. The reply node itself is never read.
 */
package com.mivevia.protocol;

import android.os.Message;

import com.lanvedor.util.Log;

/**
 * Reports the connection-active flag given at construction once the server acknowledges. Errors
 * use the base class handling.
 */
public final class ConnectionActiveCallback extends ProtocolCallback {
    final boolean active;
    final XmppProtocolSession session;

    public ConnectionActiveCallback(XmppProtocolSession session, boolean active) {
        this.session = session;
        this.active = active;
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) {
        ProtocolResponseHandler protocolResponseHandler = this.session.responseHandler;
        boolean z = this.active;
        Log.i("xmpp/reader/read/connectionactive/set " + z);
        // The boxed flag travels as the message obj, with what 0 and arg1 94, after being logged.
        protocolResponseHandler.messageDispatcher.dispatch(Message.obtain(null, 0, 94, 0, Boolean.valueOf(z)));
    }
}
