/*
 * Answers a status query by choosing statuses for the client and sending them as kind 28. Kind
 * "before" with an anchor reads from statusStore.getStatusesBefore, and a missing or "after" kind
 * reads forward through one contact's statuses. Any other combination is logged as malformed and
 * answered with 404, and an ack follows on every path.
 */
package com.mivevia;

import com.mivevia.data.GroupInfo;
import com.mivevia.data.StatusList;
import com.mivevia.protocol.WebQuery;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class QrQueryTask implements Runnable
{
    private final WebMessageHandler manager;
    private final WebQuery request;
    private final String jid;
    private final String replyId;

    public QrQueryTask(WebMessageHandler manager, WebQuery request, String jid, String replyId)
    {
        this.manager = manager;
        this.request = request;
        this.jid = jid;
        this.replyId = replyId;
    }

    @Override
    public void run()
    {
        WebMessageHandler mgr = manager;
        WebQuery request = this.request;
        String jid = this.jid;
        String replyId = this.replyId;

        Message2.MessageKey anchorKey = null;
        if(request.keyId != null)
        {
            // Status anchors are always keyed in the "status@broadcast" chat, whatever chat the
            // request names.
            anchorKey = new Message2.MessageKey("status@broadcast", request.fromMe, request.keyId);
        }

        List messages;
        if(request.kind != null && !"after".equals(request.kind))
        {
            // A "before" query without a key id counts as malformed and drops to the warning and
            // 404.
            if("before".equals(request.kind) && anchorKey != null)
            {
                messages = mgr.statusStore.getStatusesBefore(anchorKey, request.count, request.statusJid);
            }
            else
            {
                Log.w("app/xmpp/recv/qr_query " + jid + " malformed query kind=" + request.kind + " key=" + anchorKey);
                messages = null;
            }
        }
        else
        {
            StatusList store = mgr.statusStore;
            String statusJid = request.statusJid;
            int limit = request.count;
            if(statusJid == null)
            {
                // Without a statusJid the forward query cannot pick a contact, so it is answered
                // with 404.
                messages = null;
            }
            else
            {
                GroupInfo entry = store.groupInfos.get(statusJid);
                ArrayList collected = new ArrayList();
                messages = collected;
                // A contact with no groupInfos entry gets an empty list rather than 404; an anchor
                // that never matches also yields an empty list.
                if(entry != null)
                {
                    List<Message2> statuses = store.getStatuses(statusJid);
                    if(anchorKey != null)
                    {
                        // Collect statuses starting at the anchor, up to the limit
                        int taken = 0;
                        Iterator<Message2> it = statuses.iterator();
                        // Statuses are skipped until the anchor matches, then the anchor and those
                        // after it are taken until limit is reached. For example, with [A, B, C,
                        // D], anchor B and limit 2, A is skipped, B and C are taken, and the loop
                        // stops. The test sits at the bottom, so with limit 0 the first status is
                        // still taken if it is the anchor.
                        do
                        {
                            if(!it.hasNext())
                            {
                                break;
                            }
                            Message2 status = it.next();
                            if(taken > 0 || anchorKey.equals(status.key))
                            {
                                collected.add(status);
                                taken++;
                            }
                        }
                        while(taken < limit);
                    }
                    else
                    {
                        // subList returns a view backed by the store's list, holding the first
                        // min(limit, size) statuses.
                        messages = statuses.subList(0, Math.min(limit, statuses.size()));
                    }
                }
            }
        }

        if(messages == null)
        {
            mgr.messageSender.sendError(jid, 404);
            mgr.ackSender.sendAck(jid, replyId, "web");
        }
        else
        {
            mgr.messageSender.sendMessages(jid, messages, 28, null);
            mgr.ackSender.sendAck(jid, replyId, "web");
        }
    }
}
