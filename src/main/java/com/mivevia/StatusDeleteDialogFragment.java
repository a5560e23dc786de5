/*
 * Confirmation dialog for deleting one status item, named by an id and a jid kept in the arguments
 * bundle. onCreateDialog reads both back and gives them to StatusDeleteYesClickListener, which
 * calls delete on this fragment's locationManager. The negative button has no listener, so it only
 * closes the dialog.
 */
package com.mivevia;

import android.app.Dialog;
import android.arch.persistence.room.a_2;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.mivevia.location.LocationManager2;

public final class StatusDeleteDialogFragment extends DialogFragment
{
    /**
     * Package-private so StatusDeleteYesClickListener can call delete on it.
     */
    final LocationManager2 locationManager;
    
    public StatusDeleteDialogFragment() {
        this.locationManager = LocationManager2.getInstance();
    }
    
    /**
     * The id is the first parameter and the jid the second; the bundle keys keep them apart.
     */
    public static StatusDeleteDialogFragment newInstance(final String id, final String jid) {
        final StatusDeleteDialogFragment statusDeleteDialogFragment = new StatusDeleteDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("jid", jid);
        arguments.putString("id", id);
        statusDeleteDialogFragment.setArguments(arguments);
        return statusDeleteDialogFragment;
    }
    
    @Override
    public final Dialog onCreateDialog(final Bundle bundle) {
        final String id = this.getArguments().getString("id");
        final String jid = this.getArguments().getString("jid");
        return new AlertDialog.Builder(this.getActivity()).setMessage(a_2.nv).setPositiveButton(a_2.nu, new StatusDeleteYesClickListener(this, id, jid)).setNegativeButton(a_2.bA, null).create();
    }
}
