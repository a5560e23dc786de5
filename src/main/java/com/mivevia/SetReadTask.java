/*
 * Marks a contact's statuses as read up to a chosen message. The chosen message must exist and
 * pass canMarkRead, or the request is answered with 400. Each earlier-or-equal status that is
 * markable may get a read receipt, when that preference is on, and has a MarkSeenTask posted to
 * mainHandler. The success ack is sent after posting, so it can reach the client before the posted
 * tasks run.
 */
package com.mivevia;

import com.mivevia.protocol.Message2;
import com.lanvedor.util.Log;

import java.util.List;

public final class SetReadTask implements Runnable
{
    private final WebMessageHandler manager;
    private final Message2 message;
    private final String jid;
    private final String replyId;

    public SetReadTask(WebMessageHandler manager, Message2 message, String jid, String replyId)
    {
        this.manager = manager;
        this.message = message;
        this.jid = jid;
        this.replyId = replyId;
    }

    @Override
    public void run()
    {
        WebMessageHandler mgr = manager;
        Message2 message = this.message;
        String jid = this.jid;
        String replyId = this.replyId;

        if(message == null || !mgr.contactStore.canMarkRead(message))
        {
            mgr.acknowledge(jid, replyId, 400);
        }
        else
        {
            List<Message2> entries = mgr.statusStore.getStatuses(message.remoteResource);
            int idx = 0;
            // idx counts every entry, markable or not, so the neighbours passed on are positions
            // in the full list.
            for (Message2 msg : entries)
            {
                if (msg.sortId <= message.sortId && mgr.contactStore.canMarkRead(msg))
                {
                    // The receipt preference is read again for each status, and the same value is
                    // passed to MarkSeenTask.
                    boolean sendReceipts = mgr.appPreferences.isReadReceiptsEnabled();
                    if(sendReceipts)
                    {
                        Log.i("app/xmpp/recv/web_action_set_read/sending status rr for " + msg.key + " " + msg.remoteResource + " " + (int) msg.mediaWaType);
                        mgr.ackSender.sendStatusReceipt(msg);
                    }
                    Log.i("app/xmpp/recv/web_action_set_read/mark seen " + msg.key + " " + msg.remoteResource + " " + (int) msg.mediaWaType);

                    Message2 nextMsg = null;
                    if (idx + 1 < entries.size())
                    {
                        nextMsg = entries.get(idx + 1);
                    }
                    Message2 thirdMsg = null;
                    // The third entry is clamped to the last index. For example, with 5 entries
                    // and idx 3, both next and third are entry 4; at idx 4 both are null.
                    if (idx + 1 < entries.size())
                    {
                        int thirdIdx = Math.min(entries.size() - 1, idx + 2);
                        thirdMsg = entries.get(thirdIdx);
                    }

                    mgr.mainHandler.post(new MarkSeenTask(mgr, msg, nextMsg, thirdMsg, sendReceipts));
                }
                idx++;
            }
            mgr.sendSuccessAck(jid, replyId);
        }
    }
}
