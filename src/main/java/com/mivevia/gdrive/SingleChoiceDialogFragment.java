package com.mivevia.gdrive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * A single-choice list; its arguments carry "dialog_id", "title", "items" and
 * "selected_item_index". The choice goes to the activity (a Host) under the dialog's id.
 */
public class SingleChoiceDialogFragment extends android.support.v4.a.g {
    public interface Host {
        void onSingleChoiceSelected(int dialogId, int index);
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        final Bundle arguments = i();
        return new AlertDialog.Builder(l()).setTitle(arguments.getString("title"))
                .setSingleChoiceItems(arguments.getStringArray("items"), arguments.getInt("selected_item_index"), (dialog, which) -> {
                    a();
                    ((Host) l()).onSingleChoiceSelected(arguments.getInt("dialog_id"), which);
                }).create();
    }
}
