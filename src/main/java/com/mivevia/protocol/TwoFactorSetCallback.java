/*
 * Reports a two-factor setting change. A success dispatches the requested code and email in a
 * Bundle. Server errors and read failures both go to onTwoFactorSetError with that same code and
 * email.
 */
package com.mivevia.protocol;

import android.os.Bundle;
import android.os.Message;

import com.lanvedor.util.Log;

public final class TwoFactorSetCallback extends ProtocolCallback {
    final String code;
    final String email;
    final XmppProtocolSession session;

    public TwoFactorSetCallback(XmppProtocolSession session, String code, String email) {
        this.session = session;
        this.code = code;
        this.email = email;
    }

    @Override
    public void onError(int errorCode, String backoff) {
        this.session.responseHandler.onTwoFactorSetError(this.code, this.email, errorCode, backoff);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        ProtocolResponseHandler handler = this.session.responseHandler;
        Log.i("xmpp/reader/on-set-two-factor-auth-confirmation");
        Bundle bundle = new Bundle();
        bundle.putString("code", this.code);
        bundle.putString("email", this.email);
        handler.messageDispatcher.dispatch(Message.obtain(null, 0, 110, 0, bundle));
    }

    @Override
    public void onReadError(Exception e) {
        // A read failure uses error code -1 and puts the exception message in place of the backoff
        // text, and that message may be null.
        this.session.responseHandler.onTwoFactorSetError(this.code, this.email, -1, e.getMessage());
    }
}
