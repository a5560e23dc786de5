/*
 * newInstance stores the text in the fragment's arguments and onCreateDialog reads it back from
 * there, so the message survives the fragment being recreated; the only button is OK, and it just
 * dismisses.
 */
package com.mivevia;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Tells the user that the text typed is one of the reserved values and can't be used.
 */
public class ReservedTextDialog extends DialogFragment {
    public static ReservedTextDialog newInstance(String text) {
        ReservedTextDialog dialog = new ReservedTextDialog();
        Bundle args = new Bundle();
        args.putString("text", text);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage(getArguments().getString("text")).setPositiveButton(android.R.string.ok, null).create();
    }
}
