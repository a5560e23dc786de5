/*
 * Answers a paged message query for one chat and always acks at the end. Kind 23 picks the
 * "before" mode, which defaults a missing media kind to "all_media" and may add per-type media
 * counts. A read-only request fetches messages after an anchor key, and any other request fetches
 * messages before it or, with no anchor, before the chat's newest message. A null result is
 * reported as 404, and an empty list is sent as a normal reply.
 */
package com.mivevia;

import android.text.TextUtils;

import com.mivevia.protocol.WebQuery;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MediaQueryTask implements Runnable
{
    private final WebMessageHandler manager;
    private final int kind;
    private final WebQuery request;
    private final String jid;
    private final String replyId;

    public MediaQueryTask(WebMessageHandler manager, int kind, WebQuery request, String jid, String replyId)
    {
        this.manager = manager;
        this.kind = kind;
        this.request = request;
        this.jid = jid;
        this.replyId = replyId;
    }

    @Override
    public void run()
    {
        WebMessageHandler mgr = manager;
        int kind = this.kind;
        WebQuery request = this.request;
        String jid = this.jid;
        String replyId = this.replyId;

        // Only kind 23 counts as "before"; every other kind leaves mediaKind as the request gave
        // it.
        boolean isBefore = (kind == 23);
        Message2.MessageKey anchorKey = null;

        if(request.keyId != null)
        {
            // The anchor is built only when the request names a key id; its chat and fromMe flag
            // come straight from the request.
            anchorKey = new Message2.MessageKey(request.jid, request.fromMe, request.keyId);
        }

        List messages = null;
        HashMap mediaCounts = null;

        // Read-only queries need both an anchor key and a stored message for it; if either is
        // missing, messages stays null and a 404 is sent.
        if(request.readOnly)
        {
            if(anchorKey != null)
            {
                Message2 anchorMsg = mgr.messageStore.getMessage(anchorKey);
                if(anchorMsg != null)
                {
                    String mediaKind = request.mediaKind;
                    if(mediaKind == null && isBefore)
                    {
                        mediaKind = "all_media";
                    }
                    // The count is boxed to an Integer because getMessagesAfter takes an object
                    // count, which ResumeSyncTask passes as null.
                    messages = mgr.messageQueryStore.getMessagesAfter(request.jid, anchorKey, Integer.valueOf(request.count), mediaKind);
                }
            }
        }
        else
        {
            String mediaKind = request.mediaKind;
            if(mediaKind == null && isBefore)
            {
                mediaKind = "all_media";
            }

            if(anchorKey != null)
            {
                messages = mgr.messageQueryStore.getMessagesBefore(anchorKey, request.count, mediaKind);
            }
            else
            {
                // With no anchor, the chat's newest message serves as the anchor and may then be
                // appended to the batch.
                Message2 lastMsg = mgr.messageLookup.getLastMessage(request.jid);
                if(lastMsg != null)
                {
                    Message2.MessageKey lastKey = lastMsg.key;
                    messages = mgr.messageQueryStore.getMessagesBefore(lastKey, request.count, mediaKind);

                    if(messages != null)
                    {
                        // The newest message is appended here. It is added always when not
                        // isBefore. When isBefore it is added only if it matches "document" with
                        // mediaType 9, "url" with mediaType 0 and a link, or, for other kinds,
                        // passes isMedia.
                        boolean include = !isBefore;
                        if(!include && "document".equals(mediaKind) && lastMsg.mediaWaType == 9)
                        {
                            include = true;
                        }
                        if(!include && "url".equals(mediaKind) && lastMsg.mediaWaType == 0 && lastMsg.url != null)
                        {
                            include = true;
                        }
                        if(!include && !"document".equals(mediaKind) && !"url".equals(mediaKind))
                        {
                            include = MessageUtils.isMediaType(lastMsg.mediaWaType);
                        }
                        if(include)
                        {
                            messages.add(lastMsg);
                        }
                    }

                    // This checks the request's own mediaKind rather than the defaulted one, so
                    // counts are fetched when the client sent null or an empty kind. For example,
                    // a kind-23 query with no media kind gets counts, while one asking for "url"
                    // does not.
                    if(isBefore && TextUtils.isEmpty(request.mediaKind))
                    {
                        mediaCounts = mgr.messageQueryStore.getMediaCounts(request.jid);
                    }
                }
                else
                {
                    // A chat with no messages gets an empty list, which is sent as a reply rather
                    // than a 404.
                    messages = new ArrayList();
                }
            }
        }

        if(messages != null)
        {
            mgr.messageSender.sendMessages(jid, messages, kind, mediaCounts);
        }
        else
        {
            mgr.messageSender.sendError(jid, 404);
        }

        // The ack follows the reply or the error on every path.
        mgr.ackSender.sendAck(jid, replyId, "web");
    }
}
