/*
 * Answers a media-link request by decoding the request's data into a file path and loading a
 * preview for it on the handler's timer. Bad input gets a 400 error and an ack right here. On
 * success no ack is sent here; ThumbnailCallback sends the result and the ack when the preview has
 * loaded.
 */
package com.mivevia;

import com.mivevia.protocol.ChatSyncRecord;
import com.lanvedor.util.EncodingUtils;

public final class MediaLinkTask implements Runnable
{
    private final WebMessageHandler manager;
    private final ChatSyncRecord request;
    private final String jid;
    private final int tag;
    private final String replyId;

    public MediaLinkTask(WebMessageHandler manager, ChatSyncRecord request, String jid, int tag, String replyId)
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

        // A null payload and a payload that fails to decode both take the same 400-then-ack path.
        if(request.data == null)
        {
            mgr.messageSender.sendError(jid, 400);
            mgr.ackSender.sendAck(jid, replyId, "web");
        }
        else
        {
            String filePath = EncodingUtils.decode(request.data);
            if(filePath == null)
            {
                mgr.messageSender.sendError(jid, 400);
                mgr.ackSender.sendAck(jid, replyId, "web");
            }
            else
            {
                String thumbPath = EncodingUtils.encode(filePath, EncodingUtils.DEFAULT_MODE);
                // The decoded path, not the encoded one, is handed to ThumbnailCallback, which
                // later sends it back as the record's keyId.
                PreviewLoader.load(mgr.timer, thumbPath, new ThumbnailCallback(mgr, filePath, jid, tag, replyId));
            }
        }
    }
}
