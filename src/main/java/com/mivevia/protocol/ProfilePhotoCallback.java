/*
 * Handles the reply to a profile photo fetch. A result becomes a setProfilePhoto call on the
 * response handler. A not-found error clears the photo, and other errors are dispatched with their
 * code and the jid. The constructor keeps the requested photo id, type and jid so that both paths
 * can report against the original request.
 */
package com.mivevia.protocol;

import android.os.Message;

import com.lanvedor.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

public final class ProfilePhotoCallback extends ProtocolCallback {
    final String jid;
    final String photoId;
    final String type;
    final XmppProtocolSession session;

    public ProfilePhotoCallback(XmppProtocolSession session, String photoId, String type, String jid) {
        this.session = session;
        this.photoId = photoId;
        this.type = type;
        this.jid = jid;
    }

    /**
     * This overrides the last step of the base error chain, so the code arrives here after
     * onError(ProtocolNode) has read it from the error child. A reply without a code gives 0.
     */
    @Override
    public void onError(int i) {
        ProtocolResponseHandler protocolResponseHandler;
        // A 404 clears the stored photo for the jid but keeps the type. Other codes are dispatched
        // with the code as the message argument.
        if (i == 404) {
            protocolResponseHandler = this.session.responseHandler;
            protocolResponseHandler.setProfilePhoto(this.jid, null, null, null, this.type);
            return;
        }
        protocolResponseHandler = this.session.responseHandler;
        String str = this.jid;
        Log.i("xmpp/reader/read/profilephotoerror " + str + " code:" + i);
        // Message.obtain(handler, what, arg1, arg2, obj) leaves what at 0, puts 14 in arg1, the
        // error code in arg2 and the jid in obj.
        protocolResponseHandler.messageDispatcher.dispatch(Message.obtain(null, 0, 14, i, str));
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        URL url = null;
        byte[] bArr;
        String str2;
        ProtocolNode childByTag = protocolNode.getChildByTag("picture");
        // With a picture child, its id is required and its url must parse, or the reply fails.
        // Without one, the requested photo id is kept and url and bytes stay null.
        if (childByTag != null) {
            // The picture's content and its url attribute are both optional. A picture child can
            // therefore give null bytes, a null url, or both, while still supplying an id.
            byte[] bArr2 = childByTag.content;
            String urlString = childByTag.getAttribute("url", null);
            if (urlString != null) {
                try {
                    url = new URL(urlString);
                } catch (MalformedURLException e) {
                    throw new ProtocolException("Malformed picture url");
                }
            }
            String requireAttribute = childByTag.requireAttribute("id");
            bArr = bArr2;
            str2 = requireAttribute;
        } else {
            String str3 = this.photoId;
            bArr = null;
            str2 = str3;
        }
        // The photo is stored under the str argument, not jid; a null str stores nothing.
        if (str != null) {
            this.session.responseHandler.setProfilePhoto(str, str2, url, bArr, this.type);
        }
    }
}
