/*
 * Routes the reply to a media resume check into the ResumeState it belongs to. A resume child's
 * url and resume attributes go to onResponse, and an error child's code goes to onError, as a
 * transport error code does.
 */
package com.mivevia.protocol;

import com.mivevia.media.resume.ResumeChecker.ResumeState;

public final class MediaResumeCheckCallback extends ProtocolCallback {
    final ResumeState resumeCheckRequest;
    final XmppProtocolSession session;

    public MediaResumeCheckCallback(XmppProtocolSession session, ResumeState resumeCheckRequest) {
        this.session = session;
        this.resumeCheckRequest = resumeCheckRequest;
    }

    @Override
    public void onError(int i) {
        // Errors from the request itself and error children in a reply both land in this onError,
        // so only the code tells them apart.
        this.resumeCheckRequest.onError(i);
    }

    /**
     * A "resume" child is checked before an "error" child. A missing url or resume attribute is
     * passed on as null.
     */
    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        ProtocolNode childByTag = protocolNode.getChildByTag("resume");
        if (childByTag != null) {
            String attribute = childByTag.getAttribute("url", null);
            // At most one of onResponse and onError runs per reply, because this branch returns.
            this.resumeCheckRequest.onResponse(attribute, childByTag.getAttribute("resume", null));
            return;
        }
        childByTag = protocolNode.getChildByTag("error");
        // A reply with neither child is thrown as unrecognized rather than reported to the
        // request.
        if (childByTag == null) {
            throw new IllegalArgumentException("unrecognized response from chatd-mms resumre request");
        } else {
            // A missing code is reported to the request as 0.
            int code = childByTag.getIntAttribute("code", 0);
            childByTag.getAttribute("text", null);
            this.resumeCheckRequest.onError(code);
        }
    }
}
