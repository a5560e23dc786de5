/*
 * Reports the outcome of a profile photo set or delete to optional caller callbacks. An error goes
 * to the error callback with its code. A result goes to the success callback with the new picture
 * id, or with null when the photo was being cleared.
 */
package com.mivevia.protocol;

public final class SetProfilePhotoCallback extends ProtocolCallback {
    final boolean clearingPhoto;
    final ErrorCallback onError;
    final ResultCallback onSuccess;
    final XmppProtocolSession session;

    public SetProfilePhotoCallback(XmppProtocolSession session, ResultCallback onSuccess, boolean clearingPhoto, ErrorCallback onError) {
        this.session = session;
        this.onSuccess = onSuccess;
        this.clearingPhoto = clearingPhoto;
        this.onError = onError;
    }

    @Override
    public void onError(int i) {
        // The base onError is overridden, so without an error callback the error is dropped
        // without being logged.
        if (this.onError != null) {
            this.onError.onError(i);
        }
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        String attribute = null;
        // With no success callback the reply is not parsed. When clearing, null is passed without
        // reading the reply. Otherwise the first child must be "picture" and its id is passed.
        if (this.onSuccess != null) {
            if (!this.clearingPhoto) {
                ProtocolNode child = protocolNode.getChild(0);
                ProtocolNode.requireTag(child, "picture");
                // The id is optional here. A picture element without an id also passes null to
                // onSuccess.
                attribute = child.getAttribute("id", null);
            }
            this.onSuccess.onResult(attribute);
        }
    }
}
