/*
 * Sets up the shared contact selection screen for a new broadcast list: at least 1 recipient and
 * at most AppSettings.maxGroupParticipants, with the group limit plural as its message. On confirm
 * it makes a jid from the current time in milliseconds, stores the selection under that jid and
 * opens the chat.
 */
package com.mivevia;

import android.graphics.drawable.Drawable;

/**
 * Picks the recipients of a new broadcast list (the "selected" extra's come checked); confirmed, the
 * list is made under a new "@broadcast" jid and its chat opens.
 */
public class ListMembersSelector extends ContactSelectionActivity {

    @Override
    protected int getTitleResId() {
        return R.string.list_members_selector;
    }

    @Override
    protected int getMaxSelectionCount() {
        return AppSettings.maxGroupParticipants;
    }

    @Override
    protected int getMinSelectionCount() {
        return 1;
    }

    @Override
    protected int getLimitMessageResId() {
        return R.plurals.new_group_limit;
    }

    @Override
    protected Drawable getPlaceholderIcon() {
        return android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.ic_fab_next);
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.next;
    }

    @Override
    protected void onSelectionConfirmed() {
        // For example, a time of 123456 ms gives the jid "123456@broadcast"; two lists made in the
        // same millisecond would share one jid.
        String jid = System.currentTimeMillis() + "@broadcast";
        ContactSettings.getInstance().participants.put(jid, new GroupParticipants(getSelectedJids()));
        startActivity(Conversation.intentForJid(this, jid));
        finish();
    }
}
