/*
 * Receives the preview loaded for MediaLinkTask and answers that request. A successful load with a
 * valid message is copied into a ChatSyncRecord and sent under the original tag, and a successful
 * load with a missing or invalid message gets 404. Both cases are acked.
 */
package com.mivevia;

import com.mivevia.protocol.ChatSyncRecord;

final class ThumbnailCallback implements PreviewLoader.Callback
{
    private final WebMessageHandler manager;
    private final String chatName;
    private final String jid;
    private final int tag;
    private final String replyId;

    ThumbnailCallback(WebMessageHandler manager, String chatName, String jid, int tag, String replyId)
    {
        this.manager = manager;
        this.chatName = chatName;
        this.jid = jid;
        this.tag = tag;
        this.replyId = replyId;
    }

    @Override
    public void onLoaded(ConversationMessage conversationMessage, boolean b)
    {
        WebMessageHandler mgr = manager;
        String chatName = this.chatName;
        String jid = this.jid;
        int tag = this.tag;
        String replyId = this.replyId;

        // When the load flag is false nothing is sent, so the request gets neither a reply nor an
        // ack from this callback.
        if(b)
        {
            if(conversationMessage == null || !conversationMessage.isValid())
            {
                mgr.messageSender.sendError(jid, 404);
                mgr.ackSender.sendAck(jid, replyId, "web");
            }
            else
            {
                ChatSyncRecord record = new ChatSyncRecord();
                record.name = conversationMessage.name;
                record.kind = conversationMessage.kind;
                record.description = conversationMessage.description;
                record.data = conversationMessage.data;
                // keyId carries back the decoded file path that MediaLinkTask passed in as
                // chatName.
                record.keyId = chatName;
                mgr.messageSender.sendRecord(jid, record, tag);
                mgr.ackSender.sendAck(jid, replyId, "web");
            }
        }
    }
}
