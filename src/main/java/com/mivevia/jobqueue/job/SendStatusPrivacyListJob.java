/*
 * Builds and sends one IQ of type set for "status": a privacy element holding a list whose type
 * comes from mode, with one user child per jid. Without a session it only logs and returns.
 * requestId is stored but plays no part in what run sends.
 */
package com.mivevia.jobqueue.job;

import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.ProtocolCallback;
import com.mivevia.protocol.ProtocolNode;
import com.mivevia.protocol.XmppProtocolSession;
import com.lanvedor.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Sends who may see my statuses: mode 0 my contacts, 1 my contacts except the jids, 2 only the
 * jids. requestId is the linked browser's request that asked for it, null from the phone.
 */
public final class SendStatusPrivacyListJob implements Runnable {
    /**
     * Indexed by mode, so mode must be 0, 1 or 2.
     */
    private static final String[] LIST_TYPES = {"contacts", "blacklist", "whitelist"};
    private final int mode;
    private final List<String> jids;
    final String requestId;

    public SendStatusPrivacyListJob(int mode, List<String> jids, String requestId) {
        this.mode = mode;
        this.jids = jids;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        XmppProtocolSession session = MessageSender.getInstance().session;
        if (session == null) {
            Log.w("sendstatusprivacylistjob/no session");
            return;
        }
        // A null jid list gives an empty list element, as suits mode 0, which needs no jids.
        ProtocolNode[] users = new ProtocolNode[this.jids == null ? 0 : this.jids.size()];
        for (int i = 0; i < users.length; i++) {
            users[i] = new ProtocolNode("user", ProtocolNode.attrs("jid", this.jids.get(i)));
        }
        try {
            // A failed send is only logged; run does not retry it.
            session.sendIq("set", "status", null, new ProtocolNode("privacy", null, new ProtocolNode("list", ProtocolNode.attrs("type", LIST_TYPES[this.mode]), users)), new ProtocolCallback() {
            });
        } catch (IOException e) {
            Log.w("sendstatusprivacylistjob/send failed " + e);
        }
    }
}
