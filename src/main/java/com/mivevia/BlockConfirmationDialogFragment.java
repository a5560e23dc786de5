/*
 * Asks the user to confirm blocking a contact. newInstance stores the jid in the fragment
 * arguments, and onCreateDialog reads it back and looks up the contact to fill the message. It
 * hands the jid to BlockDialogClickListener on the positive button, while the negative button has
 * no listener and only closes the dialog.
 */
package com.mivevia;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton$1;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.BlockList;
import com.mivevia.data.ContactInfo;
import com.mivevia.data.ContactStore;
import com.lanvedor.util.Checks;

public class BlockConfirmationDialogFragment
        extends DialogFragment {
    private final ContactStore contactStore = ContactStore.getInstance();
    private final ContactDisplayNames contactNames = ContactDisplayNames.getInstance();
    final BlockList blockList = BlockList.getInstance();

    public static BlockConfirmationDialogFragment newInstance(String string) {
        BlockConfirmationDialogFragment blockConfirmationDialogFragment = new BlockConfirmationDialogFragment();
        Bundle bundle = new Bundle();
        // Arguments are restored by the framework when the fragment is recreated, so the jid is
        // still there when onCreateDialog runs again.
        bundle.putString("jid", string);
        blockConfirmationDialogFragment.setArguments(bundle);
        return blockConfirmationDialogFragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity h2 = this.getActivity();
        String jid = (String) Checks.notNull((Object) getArguments().getString("jid"));
        ContactInfo contactInfo = this.contactStore.findContact(jid);
        BlockDialogClickListener dialogClickListener = new BlockDialogClickListener(this, h2, jid);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(h2);
        // The contact's name is passed as the format argument of the message string.
        builder.setMessage(this.getString(FloatingActionButton$1.ai, new Object[]{contactInfo.name}));
        builder.setPositiveButton(FloatingActionButton$1.ah, dialogClickListener);
        builder.setNegativeButton(FloatingActionButton$1.bD, null).create();
        Dialog dialog = builder.create();
        // Tapping outside the dialog dismisses it without blocking.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
