/*
 * Asks the user to confirm muting status updates from one contact, whose jid travels in the
 * arguments bundle. onCreateDialog looks up that contact's ChatInfo, pauses status playback when
 * the host is a StatusPlaybackActivity, and builds an alert whose buttons are handled by
 * StatusMuteStatusNoClickListener and StatusMuteStatusYesClickListener. The yes handler reads the
 * package-private messageSender and statusMuteStore fields to do the mute. onDismiss resumes
 * playback, which pairs with the pause made when the dialog was created.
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

public class MuteStatusDialogFragment extends DialogFragment
{
    private final ChatDataStore chatStore;
    private final ContactDisplayNames contactNames;
    /**
     * Package-private so StatusMuteStatusYesClickListener can mute and sync through this fragment.
     */
    final MessageSender messageSender;
    final StatusMuteStore statusMuteStore;
    
    /**
     * All collaborators are fetched as singletons, so the no-argument constructor the framework
     * uses to recreate fragments gets a working instance.
     */
    public MuteStatusDialogFragment() {
        this.chatStore = ChatDataStore.getInstance();
        this.contactNames = ContactDisplayNames.getInstance();
        this.messageSender = MessageSender.getInstance();
        this.statusMuteStore = StatusMuteStore.getInstance();
    }
    
    /**
     * The jid goes into the arguments bundle rather than a field, because the framework restores
     * arguments when it recreates the fragment.
     */
    public static MuteStatusDialogFragment newInstance(final String jid) {
        final MuteStatusDialogFragment muteStatusDialogFragment = new MuteStatusDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("jid", jid);
        muteStatusDialogFragment.setArguments(arguments);
        return muteStatusDialogFragment;
    }
    
    @Override
    public final Dialog onCreateDialog(final Bundle bundle) {
        final ChatInfo chatInfo = this.chatStore.getChatInfo((String)Preconditions.checkNotEmpty((Object)this.getArguments().getString("jid")));
        // Playback is halted while the dialog is up so the status does not advance behind it.
        if (this.getActivity() instanceof StatusPlaybackActivity) {
            ((StatusPlaybackActivity)this.getActivity()).pausePlayback();
        }
        // The title is built from the contact's full name and the message from its display name.
        // The negative button only dismisses; the positive button mutes the ChatInfo fetched
        // above.
        return new AlertDialog.Builder(this.getActivity()).setTitle(this.getString(a_2.po, new Object[]{this.contactNames.getFullName(this.getActivity(), chatInfo)})).setMessage(this.getString(a_2.pn, new Object[]{this.contactNames.getDisplayName(this.getActivity(), chatInfo)})).setNegativeButton(a_2.bA, new StatusMuteStatusNoClickListener(this)).setPositiveButton(a_2.pm, new StatusMuteStatusYesClickListener(this, chatInfo)).create();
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
