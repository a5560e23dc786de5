/*
 * Asks the user to confirm unmuting status updates from one contact, whose jid travels in the
 * arguments bundle. onCreateDialog pauses status playback when the host is a
 * StatusPlaybackActivity, looks up the contact's ChatInfo, and builds an alert whose buttons are
 * handled by StatusUnmuteStatusNoClickListener and StatusUnmuteStatusYesClickListener. The yes
 * handler reads the package-private messageSender and statusMuteStore fields to do the unmute.
 * onDismiss resumes playback, which pairs with the pause made when the dialog was created.
 */
package com.mivevia;

import android.app.Dialog;
import android.arch.persistence.room.a_2;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.mivevia.messaging.MessageSender;
import com.mivevia.statusplayback.StatusPlaybackActivity;
import com.lanvedor.util.Preconditions;

public class UnmuteStatusDialogFragment extends DialogFragment
{
    private final ChatDataStore chatStore;
    private final ContactDisplayNames contactNames;
    /**
     * Package-private so StatusUnmuteStatusYesClickListener can unmute and sync through this
     * fragment.
     */
    final MessageSender messageSender;
    final StatusMuteStore statusMuteStore;
    
    /**
     * All collaborators are fetched as singletons, so the no-argument constructor the framework
     * uses to recreate fragments gets a working instance.
     */
    public UnmuteStatusDialogFragment() {
        this.chatStore = ChatDataStore.getInstance();
        this.contactNames = ContactDisplayNames.getInstance();
        this.messageSender = MessageSender.getInstance();
        this.statusMuteStore = StatusMuteStore.getInstance();
    }
    
    /**
     * The jid goes into the arguments bundle rather than a field, because the framework restores
     * arguments when it recreates the fragment.
     */
    public static UnmuteStatusDialogFragment newInstance(final String jid) {
        final UnmuteStatusDialogFragment unmuteStatusDialogFragment = new UnmuteStatusDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("jid", jid);
        unmuteStatusDialogFragment.setArguments(arguments);
        return unmuteStatusDialogFragment;
    }
    
    @Override
    public final Dialog onCreateDialog(final Bundle bundle) {
        // Unlike MuteStatusDialogFragment, playback is paused here before the chat lookup.
        if (this.getActivity() instanceof StatusPlaybackActivity) {
            ((StatusPlaybackActivity)this.getActivity()).pausePlayback();
        }
        final ChatInfo chatInfo = this.chatStore.getChatInfo((String)Preconditions.checkNotEmpty((Object)this.getArguments().getString("jid")));
        // The title is built from the contact's full name and the message from its display name.
        // The negative button only dismisses; the positive button unmutes the ChatInfo fetched
        // above.
        return new AlertDialog.Builder(this.getActivity()).setTitle(this.getString(a_2.Ec, new Object[]{this.contactNames.getFullName(this.getActivity(), chatInfo)})).setMessage(this.getString(a_2.Eb, new Object[]{this.contactNames.getDisplayName(this.getActivity(), chatInfo)})).setNegativeButton(a_2.bA, new StatusUnmuteStatusNoClickListener(this)).setPositiveButton(a_2.Ea, new StatusUnmuteStatusYesClickListener(this, chatInfo)).create();
    }
    
    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Matches the pause in onCreateDialog, so playback continues after the dialog closes.
        if (this.getActivity() instanceof StatusPlaybackActivity) {
            ((StatusPlaybackActivity)this.getActivity()).resumePlayback();
        }
    }
}
