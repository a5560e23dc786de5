/*
 * Carries one group request from the linked browser to its answer. The session calls onResult or
 * onError, and each path first drops the group's jid from GroupManager.creating and then answers
 * the browser through QrSession under the request's id. On success it also stores a group notice
 * built by SystemMessageFactory, timed by the Clock, with the request's type, subject and members.
 */
package com.mivevia;

import com.mivevia.core.Clock;
import com.mivevia.data.MessageStore;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.ErrorCallback;
import com.mivevia.protocol.ResultCallback;
import com.mivevia.protocol.SystemMessageFactory;
import com.mivevia.protocol.WebRequest;

import java.util.List;

/**
 * A linked browser's group request: type is the notice it leaves in the group (14 created, 15
 * added, 16 left, 17 subject, 30 removed, 91 promoted). Success answers the browser 200 and adds
 * the notice; an error answers its code.
 */
public class GroupRequest implements ResultCallback, ErrorCallback {
    final Clock clock;
    final QrSession qrSession;
    final MessageStore messageStore;
    final GroupManager groupManager;
    final SystemMessageFactory messageFactory;
    final GroupInfo groupInfo;
    public final String groupJid;
    public final String subject;
    public final List<String> participants;
    public int type;
    public final WebRequest request;

    public GroupRequest(Clock clock, QrSession qrSession, MessageStore messageStore, GroupManager groupManager, SystemMessageFactory messageFactory, GroupInfo groupInfo,
                        String groupJid, String subject, List<String> participants, int type, WebRequest request) {
        this.clock = clock;
        this.qrSession = qrSession;
        this.messageStore = messageStore;
        this.groupManager = groupManager;
        this.messageFactory = messageFactory;
        this.groupInfo = groupInfo;
        this.groupJid = groupJid;
        this.subject = subject;
        this.participants = participants;
        this.type = type;
        this.request = request;
    }

    public void onSuccess(String result) {
        // This runs before the browser is answered, so the group has already stopped counting as
        // being created when the browser hears back.
        groupManager.creating.remove(groupJid);
        qrSession.sendResult(request.id, 200);
        // A non-null result is used as the group's jid for the notice; a null result falls back to
        // the jid the request was made for.
        messageStore.addMessage(messageFactory.createGroupMessage(result != null ? result : groupJid, clock.now(), type, subject, participants));
    }

    @Override
    public void onResult(String result) {
        onSuccess(result);
    }

    @Override
    public void onError(int code) {
        groupManager.creating.remove(groupJid);
        qrSession.sendResult(request.id, code);
    }
}
