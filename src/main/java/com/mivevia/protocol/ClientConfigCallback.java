/*
 * Handles a client config fetch. A config reply passes its platform and id attributes to
 * onClientConfig, a 404 is treated as having no config, and other errors are dispatched as a
 * message with arg1 33 and the code as arg2.
 */
package com.mivevia.protocol;

import android.os.Message;

import com.lanvedor.util.Log;

public final class ClientConfigCallback extends ProtocolCallback {
    final XmppProtocolSession session;

    public ClientConfigCallback(XmppProtocolSession session) {
        this.session = session;
    }

    @Override
    public void onError(int errorCode) {
        // A 404 maps to onClientConfig(null, null) rather than to an error, so callers take the
        // same path as when the config has no attributes.
        if (errorCode == 404) {
            this.session.responseHandler.onClientConfig(null, null);
        } else {
            ProtocolResponseHandler handler = this.session.responseHandler;
            Log.i("xmpp/reader/read/client_config_error");
            handler.messageDispatcher.dispatch(Message.obtain(null, 0, 33, errorCode));
        }
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) throws ProtocolException {
        ProtocolNode child = node.getChildAt(0);
        ProtocolNode.assertTag(child, "config");
        String platform = child.getAttribute("platform", null);
        String version = child.getAttribute("id", null);
        this.session.responseHandler.onClientConfig(platform, version);
    }
}
