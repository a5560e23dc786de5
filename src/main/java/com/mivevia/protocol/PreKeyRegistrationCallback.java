/*
 * Tells the session's response handler how a pre-key set request ended by dispatching an
 * android.os.Message through its MessageDispatcher, after logging each case.
 */
package com.mivevia.protocol;

import android.os.Bundle;
import android.os.Message;

import com.lanvedor.util.Log;

import com.mivevia.messaging.xmpp.MessageDispatcher;

public final class PreKeyRegistrationCallback extends ProtocolCallback {
    final byte[] registration;
    final XmppProtocolSession session;

    public PreKeyRegistrationCallback(XmppProtocolSession session, byte[] registration) {
        this.session = session;
        this.registration = registration;
    }

    @Override
    public void onError(int i) {
        ProtocolResponseHandler protocolResponseHandler = this.session.responseHandler;
        Log.i("xmpp/reader/on-set-pre-key-error");
        MessageDispatcher messageHandler = protocolResponseHandler.messageDispatcher;
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", i);
        // The call is Message.obtain(handler, what, arg1, arg2, obj). Both outcomes use what 0,
        // arg1 85 here against 84 on success tells them apart, and only the error carries a Bundle
        // with errorCode.
        messageHandler.dispatch(Message.obtain(null, 0, 85, 0, bundle));
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) {
        ProtocolResponseHandler protocolResponseHandler = this.session.responseHandler;
        Log.i("xmpp/reader/on-set-pre-key-success");
        protocolResponseHandler.messageDispatcher.dispatch(Message.obtain(null, 0, 84, 0));
    }
}
