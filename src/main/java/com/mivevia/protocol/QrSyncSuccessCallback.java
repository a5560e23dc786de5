/*
 * Turns a QR sync acknowledgement into a Bundle for the response handler's dispatcher. It combines
 * the ref, secret, browserId and loginToken from the request with details read from the reply's
 * sync child: the platform's os and browser, and the timeout and fservice flags. Errors go to
 * onQrSyncError keyed by ref.
 */
package com.mivevia.protocol;

import android.os.Bundle;
import android.os.Message;

import app.common.ui.util.PluralIds;
import com.lanvedor.util.Log;

public final class QrSyncSuccessCallback extends ProtocolCallback {
    final String browserId;
    final String loginToken;
    final String ref;
    final XmppProtocolSession session;
    final String secret;

    public QrSyncSuccessCallback(XmppProtocolSession session, String ref, String secret, String browserId, String loginToken) {
        this.session = session;
        this.ref = ref;
        this.secret = secret;
        this.browserId = browserId;
        this.loginToken = loginToken;
    }

    @Override
    public void onError(int errorCode) {
        this.session.responseHandler.onQrSyncError(this.ref, errorCode);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        boolean fservice;
        boolean timeout;
        String os = null;
        String type;
        String browserType;
        ProtocolNode syncNode = node.getChild("sync");
        // A missing sync child leaves os and browserType null and both flags false, and the
        // message is still dispatched.
        if (syncNode != null) {
            ProtocolNode platformNode = syncNode.getChild("platform");
            // platform is optional. Without it, os stays null from its initial value and
            // browserType is set to null explicitly.
            if (platformNode != null) {
                os = platformNode.getAttribute("os", null);
                browserType = platformNode.getAttribute("browser", null);
                type = platformNode.getAttribute("type", null);
                // The parsed type is not used further
                PluralIds.parseLong(type, 0);
            } else {
                browserType = null;
            }
            // timeout and fservice are presence flags: even an empty child counts as true, and
            // their attributes are never read.
            if (syncNode.getChild("timeout") != null) {
                timeout = true;
            } else {
                timeout = false;
            }
            if (syncNode.getChild("fservice") != null) {
                fservice = true;
            } else {
                fservice = false;
            }
        } else {
            fservice = false;
            timeout = false;
            browserType = null;
        }
        ProtocolResponseHandler handler = this.session.responseHandler;
        Log.i("xmpp/reader/read/on-qr-sync-success " + this.ref + " " + this.browserId);
        Bundle bundle = new Bundle();
        bundle.putString("ref", this.ref);
        bundle.putString("secret", this.secret);
        bundle.putString("browserId", this.browserId);
        bundle.putString("loginToken", this.loginToken);
        bundle.putString("os", os);
        bundle.putString("browserType", browserType);
        bundle.putBoolean("timeout", timeout);
        bundle.putBoolean("fservice", fservice);
        // The bundle goes as obj with arg1 34. Null strings are stored under their keys as null
        // values rather than omitted.
        handler.messageDispatcher.dispatch(Message.obtain(null, 0, 34, 0, bundle));
    }
}
