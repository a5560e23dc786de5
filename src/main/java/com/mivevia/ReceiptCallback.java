package com.mivevia;

import com.lanvedor.util.Log;
import com.mivevia.protocol.ProtocolCallback;
import com.mivevia.protocol.ProtocolNode;

/**
 * The server's reply to a receipt the linked browser had sent (9 played, 13 read).
 */
final class ReceiptCallback extends ProtocolCallback {
    private final WebMessageHandler handler;
    private final int state;

    ReceiptCallback(WebMessageHandler handler, int state) {
        this.handler = handler;
        this.state = state;
    }

    @Override
    public void onResponse(ProtocolNode node, String from) {
        Log.i("app/xmpp/recv/receipt sent " + state);
    }

    @Override
    public void onError(int code) {
        Log.w("app/xmpp/recv/receipt " + state + " failed " + code);
    }
}
