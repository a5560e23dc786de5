/*
 * Confirmation dialog for unmuting a contact's status updates, the reverse of the mute dialog. It
 * reads a raw jid from its arguments, looks up the contact and builds title and message from the
 * contact's short and display names. Over the status playback activity it pauses playback while it
 * is built and resumes it on any dismissal. The confirm and cancel listeners receive this fragment
 * so they can use its message and broadcast managers.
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

public class StatusConfirmUnmuteDialogFragment extends DialogFragment {
    private final ContactStore chatStore;
    private final ContactManager contactManager;
    final MessageManager messageManager;
    final BroadcastManager broadcastManager;

    /**
     * Stores the jid under "jid"; onCreateDialog asserts it is present.
     */
    public static StatusConfirmUnmuteDialogFragment newInstance(String contactRawJid) {
        StatusConfirmUnmuteDialogFragment statusConfirmUnmuteDialogFragment = new StatusConfirmUnmuteDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("jid", contactRawJid);
        statusConfirmUnmuteDialogFragment.setArguments(bundle);
        return statusConfirmUnmuteDialogFragment;
    }

    /**
     * Singletons are resolved in the no-argument constructor so the fragment can be recreated by
     * the system.
     */
    public StatusConfirmUnmuteDialogFragment() {
        chatStore = ContactStore.getInstance();
        contactManager = ContactManager.getInstance();
        messageManager = MessageManager.getInstance();
        broadcastManager = BroadcastManager.getInstance();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Playback is paused before the contact lookup, which is the reverse of the order in the
        // mute dialog.
        if (getActivity() instanceof StatusPlaybackActivity) {
            ((StatusPlaybackActivity) getActivity()).pausePlayback();
        }
        ContactInfo contactInfo = chatStore.getContact((String) Asserts.notNull(getArguments().getString("jid")));
        // The confirm listener receives the contact that was looked up here, not the jid, so the
        // unmute acts on the same record the dialog names.
        return new android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle(getString(FloatingActionButton$1.GZ, new Object[]{contactManager.getShortName(contactInfo)})).setMessage(getString(FloatingActionButton$1.GY, new Object[]{contactManager.getDisplayName(contactInfo)})).setNegativeButton(FloatingActionButton$1.bD, new StatusUnmuteCancelListener(this)).setPositiveButton(FloatingActionButton$1.GX, new StatusUnmuteConfirmListener(this, contactInfo)).create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (getActivity() instanceof StatusPlaybackActivity) {
            ((StatusPlaybackActivity) getActivity()).resumePlayback();
        }
    }
}
