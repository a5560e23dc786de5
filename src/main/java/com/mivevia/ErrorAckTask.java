package com.mivevia;

/**
 * When isHandled fails, the request gets 400 and the QR session is neither marked active nor
 * given its idle check. Otherwise it acks and does both.
 */
public final class ErrorAckTask implements Runnable
{
    private final WebMessageHandler manager;
    private final String jid;
    private final String replyId;

    public ErrorAckTask(WebMessageHandler manager, String jid, String replyId)
    {
        this.manager = manager;
        this.jid = jid;
        this.replyId = replyId;
    }

    @Override
    public void run()
    {
        WebMessageHandler mgr = manager;
        String jid = this.jid;
        String replyId = this.replyId;

        if(!mgr.messageSender.isHandled(jid))
        {
            mgr.acknowledge(replyId, jid, 400);
        }
        else
        {
            mgr.ackSender.sendAck(jid, replyId, "web");
            mgr.qrSession.markActive();
            mgr.qrSession.scheduleIdleCheck();
        }
    }
}
