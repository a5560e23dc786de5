/*
 * Reads the terms-of-service state from a tos query reply and dispatches it as one Message whose
 * Bundle holds timeAccepted and optOut. An error reply is dropped without logging or dispatch,
 * because onError is overridden empty.
 */
package com.mivevia.protocol;

import android.os.Bundle;
import android.os.Message;

import com.lanvedor.util.Log;

import com.mivevia.messaging.xmpp.MessageDispatcher;

public final class TosStateCallback extends ProtocolCallback {
    final XmppProtocolSession session;

    public TosStateCallback(XmppProtocolSession session) {
        this.session = session;
    }

    @Override
    public void onError(int i) {
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        long j;
        int i;
        // A reply without an accept child still dispatches, with timeAccepted 0 and optOut -1.
        ProtocolNode childByTag = protocolNode.getChildByTag("accept");
        if (childByTag != null) {
            // Scaled by 1000, e.g. accept 1500 becomes 1500000. A missing attribute gives 0.
            j = childByTag.getLongAttribute("accept", 0L) * 1000;
            // str is reused for the optout attribute. The reply's sender jid is not read.
            str = childByTag.getAttribute("optout", null);
            // "true" maps to 0, "eligible" to 1 and "locked" to 2. Any other value, or no accept
            // child, gives -1.
            if ("true".equals(str)) {
                i = 0;
            } else if ("locked".equals(str)) {
                i = 2;
            } else if ("eligible".equals(str)) {
                i = 1;
            } else {
                i = -1;
            }
        } else {
            i = -1;
            j = 0;
        }
        Log.i("xmpp/reader/on-tos-state accepted=" + j + " optout=" + i);
        MessageDispatcher messageHandler = this.session.responseHandler.messageDispatcher;
        Bundle bundle = new Bundle();
        bundle.putLong("timeAccepted", j);
        bundle.putInt("optOut", i);
        // Message.obtain puts 104 in arg1 and the bundle in obj. The handler's own events attach
        // their bundle with setData instead.
        messageHandler.dispatch(Message.obtain(null, 0, 104, 0, bundle));
    }
}
