package com.mivevia.protocol;

/**
 * Fetches the password key. version, salt, accountHash and runnable are handed unchanged to
 * onCrypto on both paths.
 */
public final class PasswordKeyCallback extends ProtocolCallback {
    final /* synthetic */ byte[] accountHash;
    final /* synthetic */ Runnable runnable;
    final /* synthetic */ byte[] salt;
    final /* synthetic */ XmppProtocolSession this$0;
    final /* synthetic */ String version;

    public PasswordKeyCallback(XmppProtocolSession this$0, String version, byte[] salt, byte[] accountHash, Runnable runnable) {
        this.this$0 = this$0;
        this.version = version;
        this.salt = salt;
        this.accountHash = accountHash;
        this.runnable = runnable;
    }

    @Override
    public void onError(int errorCode) {
        // The error path passes a null password. The success path passes status 0 with the
        // password content.
        this.this$0.responseHandler.onCrypto(errorCode, null, this.version, this.salt, this.accountHash, this.runnable);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) throws ProtocolException {
        // The first child must be tagged crypto and must hold a password child.
        ProtocolNode child = node.getChildAt(0);
        ProtocolNode.assertTag(child, "crypto");
        this.this$0.responseHandler.onCrypto(0, ProtocolNode.requireNode(child.getChild("password")).content, this.version, this.salt, this.accountHash, this.runnable);
    }
}
