/*
 * Protocol callback that passes an error code to a stored error handler, or runs a stored action
 * on success, skipping either when its handler is null.
 */
package com.mivevia.protocol;

public final class XmppProtocolSession$12 extends ProtocolCallback {
    final ErrorCallback onError = null;
    final Runnable onSuccess = null;
    final XmppProtocolSession session;

    public XmppProtocolSession$12(XmppProtocolSession session) {
        this.session = session;
    }

    @Override
    public void onError(int i) {
        if (this.onError != null) {
            this.onError.onError(i);
        }
    }

    /**
     * The node and string are not read here; a result only triggers the stored action.
     */
    @Override
    public void onResult(ProtocolNode protocolNode, String str) {
        if (this.onSuccess != null) {
            this.onSuccess.run();
        }
    }
}
