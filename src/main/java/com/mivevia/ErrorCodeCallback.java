/*
 * Error callback bound to one jid: any error code it receives is forwarded unchanged through
 * qrSession.sendResult, so the client sees that exact numeric code.
 */
package com.mivevia;

import com.mivevia.protocol.ErrorCallback;

final class ErrorCodeCallback implements ErrorCallback
{
    private final WebMessageHandler manager;
    private final String jid;

    ErrorCodeCallback(WebMessageHandler manager, String jid)
    {
        this.manager = manager;
        this.jid = jid;
    }

    @Override
    public void onError(int code)
    {
        WebMessageHandler mgr = manager;
        String jid = this.jid;
        mgr.qrSession.sendResult(jid, code);
    }
}
