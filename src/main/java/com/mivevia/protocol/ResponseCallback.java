/*
 * Sends every non-error reply through onResponse to the abstract onSuccess. Subclasses must
 * implement onSuccess and inherit the base error chain.
 */
package com.mivevia.protocol;

/**
 * The callback base under the name whose subclasses take a reply as onSuccess.
 */
public abstract class ResponseCallback extends ProtocolCallback {

    public abstract void onSuccess(ProtocolNode node, String from) throws ProtocolException;

    @Override
    public void onResponse(ProtocolNode node, String from) throws ProtocolException {
        onSuccess(node, from);
    }
}
