/*
 * An item click handler for the group info list. It reads the tapped row's Participant from the
 * adapter and, from the GroupChatInfo activity, starts the conversation screen for that
 * participant's jid.
 */
package com.mivevia;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a group participant opens the chat with them.
 */
public final class ParticipantItemClickListener implements AdapterView.OnItemClickListener {
    private final GroupChatInfo groupChatInfo;

    public ParticipantItemClickListener(GroupChatInfo groupChatInfo) {
        this.groupChatInfo = groupChatInfo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must hold Participant objects; an item of any other type fails this cast.
        GroupChatInfo.Participant participant = (GroupChatInfo.Participant) parent.getItemAtPosition(position);
        this.groupChatInfo.startActivity(Conversation.intentForJid(this.groupChatInfo, participant.jid));
    }
}
