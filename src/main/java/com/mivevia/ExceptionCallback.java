package com.mivevia;

import com.mivevia.protocol.ExceptionListener;

/**
 * Every exception becomes a 500 result for jid. The exception is neither logged nor passed on.
 */
final class ExceptionCallback implements ExceptionListener
{
    private final WebMessageHandler manager;
    private final String jid;

    ExceptionCallback(WebMessageHandler manager, String jid)
    {
        this.manager = manager;
        this.jid = jid;
    }

    @Override
    public void onException(Exception e)
    {
        WebMessageHandler mgr = manager;
        String jid = this.jid;
        mgr.qrSession.sendResult(jid, 500);
    }
}
