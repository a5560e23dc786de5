/*
 * Asks the user about a blocked contact. newInstance stores the message and jid as fragment
 * arguments, and onCreateDialog reads both back to build an alert. Its positive button hands the
 * jid, the activity and the BlockList singleton to UnblockContactListener; its negative button
 * only closes the alert.
 */
package com.mivevia;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton$1;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.lanvedor.util.Log;
import com.mivevia.data.BlockList;

public class DisplayExceptionDialogFactory$ContactBlockedDialogFragment extends DialogFragment {
    private final BlockList contactBlockManager = BlockList.getInstance();

    /**
     * Arguments are kept when the fragment is recreated, so the dialog can be rebuilt from them.
     * onCreateDialog reads them without a null check, so the fragment must be built here.
     */
    public static DialogFragment newInstance(String message, String jid) {
        DisplayExceptionDialogFactory$ContactBlockedDialogFragment fragment = new DisplayExceptionDialogFactory$ContactBlockedDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        arguments.putString("jid", jid);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.w("home/dialog contact-blocked");
        FragmentActivity activity = getActivity();
        return new android.support.v7.app.AlertDialog.Builder(activity).setMessage(getArguments().getString("message")).setPositiveButton(FloatingActionButton$1.GP, new UnblockContactListener(this.contactBlockManager, activity, getArguments().getString("jid"))).setNegativeButton(FloatingActionButton$1.bD, null).create();
    }
}
