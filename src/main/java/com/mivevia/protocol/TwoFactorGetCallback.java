/*
 * Reads which two-factor settings exist from the reply's 2fa child, and dispatches them as a
 * Bundle with boolean code and email entries.
 */
package com.mivevia.protocol;

import android.os.Bundle;
import android.os.Message;

import com.lanvedor.util.Log;
import com.lanvedor.util.Preconditions;

public final class TwoFactorGetCallback extends ProtocolCallback {
    final XmppProtocolSession session;

    public TwoFactorGetCallback(XmppProtocolSession session) {
        this.session = session;
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        boolean code;
        boolean email = true;
        ProtocolNode child = Preconditions.checkNotEmpty(node.getChild("2fa"));
        ProtocolResponseHandler protocolResponseHandler = this.session.responseHandler;
        // Both flags reflect only whether the child is present, not its content. email starts true
        // and is cleared when its child is absent, which gives the same test as code.
        if (child.getChild("code") != null) {
            code = true;
        } else {
            code = false;
        }
        if (child.getChild("email") == null) {
            email = false;
        }
        Log.i("xmpp/reader/on-get-two-factor-auth-response code=" + code + " email" + email);
        Bundle bundle = new Bundle();
        bundle.putBoolean("code", code);
        bundle.putBoolean("email", email);
        // The bundle is sent as obj with arg1 114.
        protocolResponseHandler.messageDispatcher.dispatch(Message.obtain(null, 0, 114, 0, bundle));
    }
}
