/*
 * Confirmation dialog for muting a contact's status updates, built from a raw jid kept in the
 * fragment arguments. When it is shown over the status playback activity, playback pauses while
 * the dialog is built and resumes on dismissal, whichever button closes it. The cancel listener
 * receives this fragment, and the confirm listener receives it along with the contact, so they can
 * reach the message and broadcast managers held in its package-visible fields.
 */
package com.mivevia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton$1;
import android.support.v4.app.DialogFragment;

import com.mivevia.contact.ContactManager;
import com.mivevia.data.ContactInfo;
import com.mivevia.data.ContactStore;
import com.mivevia.messaging.MessageManager;
import com.mivevia.statusplayback.StatusPlaybackActivity;
import com.lanvedor.util.Asserts;

public class StatusConfirmMuteDialogFragment extends DialogFragment {
    private final ContactStore chatStore;
    private final ContactManager contactManager;
    final MessageManager messageManager;
    final BroadcastManager broadcastManager;

    /**
     * The jid goes in the arguments under "jid" so it survives fragment recreation; a fragment
     * created without it fails the not-null check in onCreateDialog.
     */
    public static StatusConfirmMuteDialogFragment newInstance(String contactRawJid) {
        StatusConfirmMuteDialogFragment statusConfirmMuteDialogFragment = new StatusConfirmMuteDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("jid", contactRawJid);
        statusConfirmMuteDialogFragment.setArguments(bundle);
        return statusConfirmMuteDialogFragment;
    }

    /**
     * Singletons are looked up here rather than passed in, so the system can recreate the fragment
     * through this no-argument constructor.
     */
    public StatusConfirmMuteDialogFragment() {
        chatStore = ContactStore.getInstance();
        contactManager = ContactManager.getInstance();
        messageManager = MessageManager.getInstance();
        broadcastManager = BroadcastManager.getInstance();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The contact is looked up before playback is paused.
        ContactInfo contactInfo = chatStore.getContact((String) Asserts.notNull(getArguments().getString("jid")));
        if (getActivity() instanceof StatusPlaybackActivity) {
            ((StatusPlaybackActivity) getActivity()).pausePlayback();
        }
        // The title puts the contact's short name into a format resource, and the message puts the
        // full display name into another.
        return new android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle(getString(FloatingActionButton$1.qL, new Object[]{contactManager.getShortName(contactInfo)})).setMessage(getString(FloatingActionButton$1.qK, new Object[]{contactManager.getDisplayName(contactInfo)})).setNegativeButton(FloatingActionButton$1.bD, new StatusMuteCancelListener(this)).setPositiveButton(FloatingActionButton$1.qJ, new StatusMuteConfirmListener(this, contactInfo)).create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Playback resumes after every dismissal, including confirm, cancel and a back-press.
        super.onDismiss(dialogInterface);
        if (getActivity() instanceof StatusPlaybackActivity) {
            ((StatusPlaybackActivity) getActivity()).resumePlayback();
        }
    }
}
