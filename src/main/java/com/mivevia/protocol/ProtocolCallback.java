/*
 * Sets up the callback the session invokes once per iq reply. Each method falls through to a
 * simpler one: onResult goes to onResponse, which does nothing by default. onError with the error
 * node goes to onError with code and text, then to onError with the code alone, which logs.
 * onReadError only logs.
 */
package com.mivevia.protocol;

import com.lanvedor.util.Log;

/**
 * What the session calls with the reply to one iq it sent: onResult with a result stanza and the
 * sender's jid, onError with an error stanza, onReadError when the reply could not be parsed.
 * A subclass overrides the form it needs; the others pass on to it.
 */
public abstract class ProtocolCallback {

    public void onResult(ProtocolNode node, String from) throws ProtocolException {
        onResponse(node, from);
    }

    public void onResponse(ProtocolNode node, String from) throws ProtocolException {
    }

    // The error child's code and text; a reply without them gives code 0 and null.
    public void onError(ProtocolNode errorNode) {
        int code = 0;
        String text = null;
        if (errorNode != null) {
            try {
                // A code attribute that is not a number throws here. The exception is caught and
                // logged, so the error still reaches onError, with code 0 and whatever text was
                // present.
                code = errorNode.getIntAttribute("code", 0);
            } catch (ProtocolException e) {
                Log.w("xmpp/callback/error code " + e.getMessage());
            }
            text = errorNode.getAttribute("text", null);
        }
        onError(code, text);
    }

    public void onError(int code, String text) {
        onError(code);
    }

    public void onError(int code) {
        Log.w("xmpp/callback/error " + code + " in " + getClass().getSimpleName());
    }

    public void onReadError(Exception e) {
        Log.w("xmpp/callback/read-error " + e + " in " + getClass().getSimpleName());
    }
}
