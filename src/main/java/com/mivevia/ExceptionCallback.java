/*
 * Read-error listener bound to one jid: the exception is not inspected, and the client is sent
 * result code 500 through qrSession.sendResult on every call.
 */
package com.mivevia;

import com.mivevia.protocol.ReadErrorListener;

final class ExceptionCallback implements ReadErrorListener
{
    private final WebMessageHandler manager;
    private final String jid;

    ExceptionCallback(WebMessageHandler manager, String jid)
    {
        this.manager = manager;
        this.jid = jid;
    }

    @Override
    public void onReadError(Exception e)
    {
        WebMessageHandler mgr = manager;
        String jid = this.jid;
        mgr.qrSession.sendResult(jid, 500);
    }
}
