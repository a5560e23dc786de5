/*
 * Reports the result of a number normalize reply to every RegistrationManager listener the session
 * holds. Success calls onNormalized with the result, and an error calls onNormalizeFailed.
 */
package com.mivevia.protocol;

import java.util.Iterator;

import com.mivevia.registration.RegistrationManager;

public final class NormalizeNumberCallback extends ProtocolCallback {
    final XmppProtocolSession session;

    public NormalizeNumberCallback(XmppProtocolSession session) {
        this.session = session;
    }

    @Override
    public void onError(int i) {
        // The error code i is dropped, so each listener learns only that normalizing failed.
        Iterator it = this.session.registrationManager.listeners.iterator();
        while (it.hasNext()) {
            ((RegistrationManager.Listener) it.next()).onNormalizeFailed();
        }
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        // The first child must be "normalize". Its result attribute, possibly null, goes to every
        // listener.
        ProtocolNode child = protocolNode.getChild(0);
        ProtocolNode.requireTag(child, "normalize");
        str = child.getAttribute("result", null);
        Iterator it = this.session.registrationManager.listeners.iterator();
        while (it.hasNext()) {
            ((RegistrationManager.Listener) it.next()).onNormalized(str);
        }
    }
}
