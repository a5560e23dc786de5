package com.mivevia;

import android.app.Dialog;
import android.arch.persistence.room.a_2;
import android.os.Bundle;
import android.support.v4.a.g;
import android.support.v7.app.AlertDialog;

import com.mivevia.location.LocationManager2;

public final class StatusDeleteDialogFragment extends g
{
    /**
     * Package-private so StatusDeleteYesClickListener can call delete on it.
     */
    final LocationManager2 locationManager;
    
    public StatusDeleteDialogFragment() {
        this.locationManager = LocationManager2.getInstance();
    }
    
    /**
     * Note the parameter order: id first, jid second; the Bundle keys must match those read back
     * in c().
     */
    public static StatusDeleteDialogFragment newInstance(final String id, final String jid) {
        final StatusDeleteDialogFragment statusDeleteDialogFragment = new StatusDeleteDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("jid", jid);
        arguments.putString("id", id);
        statusDeleteDialogFragment.f(arguments);
        return statusDeleteDialogFragment;
    }
    
    @Override
    public final Dialog c(final Bundle bundle) {
        final String id = this.i().getString("id");
        final String jid = this.i().getString("jid");
        return new AlertDialog.Builder(this.l()).setMessage(a_2.nv).setPositiveButton(a_2.nu, new StatusDeleteYesClickListener(this, id, jid)).setNegativeButton(a_2.bA, null).create();
    }
}
