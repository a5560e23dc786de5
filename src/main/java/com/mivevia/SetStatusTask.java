package com.mivevia;

import com.mivevia.protocol.NonNullStringPair;

/**
 * The ack, markActive and scheduleIdleCheck at the end run on every path. This includes when the feature is
 * off or isHandled returns true.
 */
public final class SetStatusTask implements Runnable
{
    private final WebMessageHandler manager;
    private final String jid;
    private final String address;
    private final String replyId;

    public SetStatusTask(WebMessageHandler manager, String jid, String address, String replyId)
    {
        this.manager = manager;
        this.jid = jid;
        this.address = address;
        this.replyId = replyId;
    }

    @Override
    public void run()
    {
        WebMessageHandler mgr = manager;
        String jid = this.jid;
        String address = this.address;
        String replyId = this.replyId;

        // The address is acted on only when web features are enabled and isHandled returns false
        // for this jid.
        if(WebFeatures.isEnabled() && !mgr.messageSender.isHandled(jid))
        {
            // An address matching neither form gets 400 without a chat lookup.
            if(!address.endsWith("@s.whatsapp.net") && !address.contains("-"))
            {
                mgr.messageSender.sendError(jid, 400);
            }
            else
            {
                // A known chat is sent a chat update with a null second argument and false, tagged
                // with the requesting jid and "set"; an unknown chat gets 404.
                if(mgr.chatRepository.find(address) != null)
                {
                    mgr.chatStateManager.sendChatUpdate(address, null, new NonNullStringPair(jid, "set"), false);
                }
                else
                {
                    mgr.messageSender.sendError(jid, 404);
                }
            }
        }
        mgr.ackSender.sendAck(jid, replyId, "web");
        mgr.qrSession.markActive();
        mgr.qrSession.scheduleIdleCheck();
    }
}
