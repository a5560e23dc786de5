/*
 * Runnable that fetches the chat record for the request's jid from messageProcessor, sends it to
 * the client under the given tag, and then acks. The record is sent before the ack, and nothing
 * checks whether a record was found.
 */
package com.mivevia;

import com.mivevia.protocol.ChatSyncRecord;

public final class ResendTask implements Runnable
{
    private final WebMessageHandler manager;
    private final ChatSyncRecord request;
    private final String jid;
    private final int tag;
    private final String replyId;

    public ResendTask(WebMessageHandler manager, ChatSyncRecord request, String jid, int tag, String replyId)
    {
        this.manager = manager;
        this.request = request;
        this.jid = jid;
        this.tag = tag;
        this.replyId = replyId;
    }

    @Override
    public void run()
    {
        WebMessageHandler mgr = manager;
        ChatSyncRecord request = this.request;
        String jid = this.jid;
        int tag = this.tag;
        String replyId = this.replyId;

        ChatSyncRecord record = mgr.messageProcessor.getChatRecord(request.jid);
        mgr.messageSender.sendRecord(jid, record, tag);
        mgr.ackSender.sendAck(jid, replyId, "web");
    }
}
