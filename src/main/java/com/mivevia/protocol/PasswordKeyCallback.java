package com.mivevia.protocol;

/**
 * Fetches the password key. version, salt, accountHash and runnable are handed unchanged to
 * onCrypto on both paths.
 */
public final class PasswordKeyCallback extends ProtocolCallback {
    final byte[] accountHash;
    final Runnable runnable;
    final byte[] salt;
    final XmppProtocolSession session;
    final String version;

    public PasswordKeyCallback(XmppProtocolSession session, String version, byte[] salt, byte[] accountHash, Runnable runnable) {
        this.session = session;
        this.version = version;
        this.salt = salt;
        this.accountHash = accountHash;
        this.runnable = runnable;
    }

    @Override
    public void onError(int errorCode) {
        // The error path passes a null password. The success path passes status 0 with the
        // password content.
        this.session.responseHandler.onCrypto(errorCode, null, this.version, this.salt, this.accountHash, this.runnable);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) throws ProtocolException {
        // The first child must be tagged crypto and must hold a password child.
        ProtocolNode child = node.getChildAt(0);
        ProtocolNode.assertTag(child, "crypto");
        this.session.responseHandler.onCrypto(0, ProtocolNode.requireNode(child.getChild("password")).content, this.version, this.salt, this.accountHash, this.runnable);
    }
}
