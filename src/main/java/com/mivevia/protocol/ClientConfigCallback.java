package com.mivevia.protocol;

import android.os.Message;

import com.lanvedor.util.Log;

public final class ClientConfigCallback extends ProtocolCallback {
    final /* synthetic */ XmppProtocolSession this$0;

    public ClientConfigCallback(XmppProtocolSession this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onError(int errorCode) {
        // 404 means no config is stored. It calls onClientConfig with null platform and version,
        // the same call a successful reply makes.
        if (errorCode == 404) {
            this.this$0.responseHandler.onClientConfig(null, null);
        } else {
            // Other codes are dispatched with arg1 33 and the code as arg2, and carry no obj.
            ProtocolResponseHandler handler = this.this$0.responseHandler;
            Log.i("xmpp/reader/read/client_config_error");
            handler.messageDispatcher.dispatch(Message.obtain(null, 0, 33, errorCode));
        }
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) throws ProtocolException {
        // Only the first child is checked, and it must be tagged config. platform and id may each
        // come back null.
        ProtocolNode child = node.getChildAt(0);
        ProtocolNode.assertTag(child, "config");
        String platform = child.getAttribute("platform", null);
        String version = child.getAttribute("id", null);
        this.this$0.responseHandler.onClientConfig(platform, version);
    }
}
