/*
 * Builds the confirmation dialog shown before a sticker pack is deleted. newInstance stores the
 * pack's id and name in the arguments bundle, which survives fragment re-creation. onCreateDialog
 * reads them back, formats the name into the message and hands the id to a DeleteClickListener
 * wired to the positive button.
 */
package com.mivevia.stickers;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton$1;
import android.support.v4.app.DialogFragment;

import com.lanvedor.util.NullChecks;

public class ConfirmPackDeleteDialogFragment extends DialogFragment {

    final StickerRepository repository = StickerRepository.getInstance();

    public static ConfirmPackDeleteDialogFragment newInstance(StickerPack pack) {
        ConfirmPackDeleteDialogFragment fragment = new ConfirmPackDeleteDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("pack_id", pack.id);
        arguments.putString("pack_name", pack.name);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        android.support.v4.app.FragmentActivity activity = getActivity();
        // Both values come only from the bundle filled in by newInstance, so the fragment should
        // be created through it.
        String packId = NullChecks.checkNotNull(getArguments().getString("pack_id"));
        String packName = NullChecks.checkNotNull(getArguments().getString("pack_name"));
        // The listener gets the id, not the StickerPack, since only the id is kept in the
        // arguments.
        DeleteClickListener deleteClickListener = new DeleteClickListener(this, packId);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setMessage(getString(FloatingActionButton$1.Ed, new Object[]{packName}));
        builder.setPositiveButton(FloatingActionButton$1.eF, deleteClickListener);
        // A null listener means the negative button just dismisses the dialog.
        builder.setNegativeButton(FloatingActionButton$1.bD, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
