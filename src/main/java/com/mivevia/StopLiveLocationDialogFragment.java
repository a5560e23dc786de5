/*
 * Asks the user to confirm stopping a live location share that is identified by a message row id
 * and a contact jid. Both ids travel in the fragment arguments and are read back when the dialog
 * is built. The confirm listener receives them together with this fragment, which exposes the
 * location manager. Cancelling only closes the dialog.
 */
package com.mivevia;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton$1;
import android.support.v4.app.DialogFragment;

import com.mivevia.location.LocationManager2;
import com.lanvedor.util.Asserts;

public class StopLiveLocationDialogFragment extends DialogFragment {
    final LocationManager2 locationManager;

    /**
     * The row id is stored under "id" and the jid under "jid"; both are asserted non-null when the
     * dialog is built.
     */
    public static StopLiveLocationDialogFragment newInstance(String messageRowId, String contactRawJid) {
        StopLiveLocationDialogFragment stopLiveLocationDialogFragment = new StopLiveLocationDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("jid", contactRawJid);
        arguments.putString("id", messageRowId);
        stopLiveLocationDialogFragment.setArguments(arguments);
        return stopLiveLocationDialogFragment;
    }

    public StopLiveLocationDialogFragment() {
        locationManager = LocationManager2.getInstance();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String messageRowId = Asserts.notNull(getArguments().getString("id"));
        String contactRawJid = Asserts.notNull(getArguments().getString("jid"));
        // The negative button has no listener, so it only dismisses.
        return new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage(FloatingActionButton$1.oR).setPositiveButton(FloatingActionButton$1.oQ, new StopLiveLocationConfirmListener(this, messageRowId, contactRawJid)).setNegativeButton(FloatingActionButton$1.bD, null).create();
    }
}
