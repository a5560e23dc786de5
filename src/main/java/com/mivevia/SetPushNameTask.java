/*
 * Runnable that applies a push-name change requested by a web client, then acks and refreshes the
 * QR session's activity. When web features are enabled, it rejects a name that is empty, contains
 * any character from EmojiSets.forbiddenInNames, or comes from a business account, answering with
 * 400. Otherwise it saves the name in preferences and then sends it on through chatStateManager,
 * tagged with the requesting jid and "set".
 */
package com.mivevia;

import app.common.text.util.PluralIds;

import android.text.TextUtils;

import com.mivevia.emoji.EmojiSets;
import com.mivevia.protocol.NonNullStringPair;
import com.lanvedor.util.Log;

public final class SetPushNameTask implements Runnable
{
    private final WebMessageHandler manager;
    private final String pushName;
    private final String jid;
    private final String replyId;

    public SetPushNameTask(WebMessageHandler manager, String pushName, String jid, String replyId)
    {
        this.manager = manager;
        this.pushName = pushName;
        this.jid = jid;
        this.replyId = replyId;
    }

    @Override
    public void run()
    {
        WebMessageHandler mgr = manager;
        String pushName = this.pushName;
        String jid = this.jid;
        String replyId = this.replyId;

        // Ack, markActive and scheduleIdleCheck run whether or not the feature is enabled.
        if(WebFeatures.isEnabled())
        {
            boolean isBiz = mgr.appPreferences.isBusiness();
            // Every rejection is logged with the isBiz flag, even when the name was the cause, and
            // the 400 goes out before the ack.
            if(TextUtils.isEmpty(pushName) || PluralIds.containsAny(pushName, EmojiSets.forbiddenInNames) || isBiz)
            {
                Log.w("app/xmpp/recv/web_action/set_push_name/error/is_biz/" + isBiz);
                mgr.messageSender.sendError(jid, 400);
            }
            else
            {
                // The preference is written before the name is sent, so local state already holds
                // the new name if sending fails.
                mgr.appPreferences.setPushName(pushName);
                mgr.chatStateManager.sendPushName(pushName, new NonNullStringPair(jid, "set"));
            }
        }
        mgr.ackSender.sendAck(jid, replyId, "web");
        mgr.qrSession.markActive();
        mgr.qrSession.scheduleIdleCheck();
    }
}
