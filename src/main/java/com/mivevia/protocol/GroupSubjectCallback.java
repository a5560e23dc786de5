/*
 * Relays the outcome of a group subject change to optional callbacks. Any result runs onSuccess
 * without reading the reply, and an error passes its code to onError. Either callback may be null
 * and is then skipped.
 */
package com.mivevia.protocol;

public final class GroupSubjectCallback extends ProtocolCallback {
    final ErrorCallback onError;
    final Runnable onSuccess;
    final XmppProtocolSession session;

    public GroupSubjectCallback(XmppProtocolSession session, Runnable onSuccess, ErrorCallback onError) {
        this.session = session;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onError(int i) {
        if (this.onError != null) {
            this.onError.onError(i);
        }
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) {
        if (this.onSuccess != null) {
            this.onSuccess.run();
        }
    }
}
