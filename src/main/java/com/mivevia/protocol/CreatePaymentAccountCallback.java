/*
 * Reports a create-payment-account reply for the request id. An error goes with its code and text
 * to onCreatePaymentAccountError, and a success is dispatched as a message.
 */
package com.mivevia.protocol;

import android.os.Message;

import com.lanvedor.util.Log;

public final class CreatePaymentAccountCallback extends ProtocolCallback {
    final String id;
    final XmppProtocolSession session;

    public CreatePaymentAccountCallback(XmppProtocolSession session, String id) {
        this.session = session;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.session.responseHandler.onCreatePaymentAccountError(this.id, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        ProtocolResponseHandler handler = this.session.responseHandler;
        Log.i("xmpp/reader/on-send-create-payment-account-response");
        Message message = Message.obtain(null, 0, 142, 0);
        // The id travels in the message's data Bundle under "id", because arg1 already holds 142
        // and obj is empty.
        message.getData().putString("id", this.id);
        handler.messageDispatcher.dispatch(message);
    }
}
