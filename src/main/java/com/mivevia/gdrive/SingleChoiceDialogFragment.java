/*
 * Shows a list of choices built from the fragment's arguments and reports the tapped index to the
 * hosting activity, which must implement Host. The index is tagged with the dialog's id, so one
 * host can tell several such dialogs apart.
 */
package com.mivevia.gdrive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * A single-choice list; its arguments carry "dialog_id", "title", "items" and
 * "selected_item_index". The choice goes to the activity (a Host) under the dialog's id.
 */
public class SingleChoiceDialogFragment extends android.support.v4.app.DialogFragment {
    public interface Host {
        void onSingleChoiceSelected(int dialogId, int index);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        return new AlertDialog.Builder(getActivity()).setTitle(arguments.getString("title"))
                .setSingleChoiceItems(arguments.getStringArray("items"), arguments.getInt("selected_item_index"), (dialog, which) -> {
                    // The dialog is dismissed before the host is told, so the host's reaction runs
                    // after the list has closed.
                    dismiss();
                    ((Host) getActivity()).onSingleChoiceSelected(arguments.getInt("dialog_id"), which);
                }).create();
    }
}
