/*
 * Builds a two-button confirmation dialog that keeps its id, message and button texts in the
 * fragment's argument Bundle, so they survive the fragment being recreated. Builder fills that
 * Bundle and onCreateDialog reads it back with the same keys. Each button reports to the hosting
 * activity, which must implement Host, together with the stored id.
 */
package com.mivevia.gdrive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * A message with a positive and a negative button; the answer goes to the activity (a Host) under
 * the dialog's id.
 */
public class PromptDialogFragment extends android.support.v4.app.DialogFragment {
    public interface Host {
        void onPromptAnswered(int dialogId, boolean positive);
    }

    public static final class Builder {
        private final Bundle arguments = new Bundle();

        public Builder(FragmentActivity activity, int dialogId) {
            // The activity parameter is not kept; only the id is stored. Every key written here
            // must match the key onCreateDialog reads.
            this.arguments.putInt("dialog_id", dialogId);
        }

        public Builder setMessage(String message) {
            this.arguments.putString("message", message);
            return this;
        }

        public Builder setPositiveButton(int textId) {
            this.arguments.putInt("positive", textId);
            return this;
        }

        public Builder setNegativeButton(int textId) {
            this.arguments.putInt("negative", textId);
            return this;
        }

        public PromptDialogFragment build() {
            PromptDialogFragment fragment = new PromptDialogFragment();
            fragment.setArguments(this.arguments);
            return fragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final int dialogId = arguments.getInt("dialog_id");
        // getActivity is called when a button is pressed, not when the dialog is built, so the
        // answer goes to the activity hosting the fragment at that moment. A host that does not
        // implement Host makes the cast throw ClassCastException.
        return new AlertDialog.Builder(getActivity()).setMessage(arguments.getString("message"))
                .setPositiveButton(arguments.getInt("positive"), (dialog, which) -> ((Host) getActivity()).onPromptAnswered(dialogId, true))
                .setNegativeButton(arguments.getInt("negative"), (dialog, which) -> ((Host) getActivity()).onPromptAnswered(dialogId, false))
                .create();
    }
}
