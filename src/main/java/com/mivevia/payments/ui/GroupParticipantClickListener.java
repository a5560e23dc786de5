/*
 * Click handler for a participant's avatar row in the group participant list; it opens the quick
 * contact screen for that row's contact, starting from the clicked view.
 */
package com.mivevia.payments.ui;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.mivevia.QuickContactActivity;
import com.mivevia.data.ChatInfo;

public final class GroupParticipantClickListener implements View.OnClickListener {
    private final GroupParticipantPickerActivity.ParticipantAdapter pickerActivity;
    private final ChatInfo contact;
    private final GroupParticipantPickerActivity.ViewHolder participantHolder;

    public GroupParticipantClickListener(GroupParticipantPickerActivity.ParticipantAdapter participantAdapter, ChatInfo chatInfo, GroupParticipantPickerActivity.ViewHolder viewHolder) {
        this.pickerActivity = participantAdapter;
        this.contact = chatInfo;
        this.participantHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        GroupParticipantPickerActivity.ParticipantAdapter participantAdapter = this.pickerActivity;
        ChatInfo chatInfo = this.contact;
        GroupParticipantPickerActivity.ViewHolder viewHolder = this.participantHolder;
        // The adapter held in pickerActivity supplies the Context, and the avatar view's
        // transition name is passed along with the contact's jid.
        QuickContactActivity.start(participantAdapter.getContext(), view, chatInfo.jid, ViewCompat.getTransitionName(viewHolder.avatar));
    }
}
