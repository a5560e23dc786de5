/*
 * Builds the confirmation dialog for clearing one chat. The jid travels through the fragment
 * arguments, is looked up in ChatDataStore, and the resulting display name fills the message text.
 * The positive button hands the fragment, its activity and the jid to ClearChatConfirmListener,
 * which acts on the chat.
 */
package com.mivevia;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import android.arch.persistence.room.a_2;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.BlockList;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.lanvedor.util.Preconditions;

public final class ClearChatDialogFragment extends DialogFragment {
    private final ChatDataStore chatData = ChatDataStore.getInstance();
    private final ContactDisplayNames contactDisplay = ContactDisplayNames.getInstance();
    final BlockList privacySettings = BlockList.getInstance();

    /**
     * The jid goes into the arguments bundle rather than a field so onCreateDialog can read it
     * again after the system recreates the fragment.
     */
    public static ClearChatDialogFragment newInstance(String jid) {
        ClearChatDialogFragment fragment = new ClearChatDialogFragment();
        Bundle args = new Bundle();
        args.putString("jid", jid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // A fragment built without newInstance, or with an empty jid, fails here before any lookup
        // is made.
        String jid = Preconditions.checkNotEmpty(getArguments().getString("jid"));
        ChatInfo chat = chatData.getChatInfo(jid);
        ClearChatConfirmListener confirmListener = new ClearChatConfirmListener(this, activity, jid);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        String name = contactDisplay.getDisplayName(getContext(), chat);
        builder.setMessage(getString(a_2.aj, new Object[]{name}));
        builder.setPositiveButton(a_2.ai, confirmListener);
        // A null listener leaves the negative button to just dismiss the dialog.
        builder.setNegativeButton(a_2.bA, null).create();
        Dialog dialog = builder.create();
        // Tapping outside cancels the dialog without calling the confirm listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
