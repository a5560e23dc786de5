/*
 * Result callback for one web request: it reports 200 to the jid through qrSession.sendResult and
 * then runs a NotifyTask on the handler's timer, built with the stored replyId as its jid.
 */
package com.mivevia;

import com.mivevia.protocol.ResultCallback;

final class SuccessCallback implements ResultCallback
{
    private final WebMessageHandler manager;
    private final String jid;
    private final String replyId;

    SuccessCallback(WebMessageHandler manager, String jid, String replyId)
    {
        this.manager = manager;
        this.jid = jid;
        this.replyId = replyId;
    }

    @Override
    public void onResult(String pushName)
    {
        WebMessageHandler mgr = manager;
        String jid = this.jid;
        String replyId = this.replyId;

        mgr.qrSession.sendResult(jid, 200);
        mgr.timer.execute(new NotifyTask(mgr, replyId));
    }
}
