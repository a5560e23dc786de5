/*
 * Holds dialog fragments for reuse across screens. Create them through their newInstance factories
 * so their content travels in the fragment arguments.
 */
package com.mivevia;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Dialogs that several screens show.
 */
public final class DialogFragments {
    /**
     * Only a holder for nested classes; it is never instantiated.
     */
    private DialogFragments() {
    }

    /** A message with an OK button. */
    public static final class PlainMessage extends DialogFragment {
        /**
         * Puts the message in the arguments, which the framework keeps when it recreates the
         * fragment.
         */
        public static PlainMessage newInstance(String message) {
            PlainMessage fragment = new PlainMessage();
            Bundle args = new Bundle();
            args.putString("message", message);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The OK button has no listener, so pressing it only dismisses.
            return new AlertDialog.Builder(getActivity()).setMessage(getArguments().getString("message"))
                    .setPositiveButton(android.R.string.ok, null).create();
        }
    }
}
