/*
 * Tells the user the device is unsupported in an alert that cannot be cancelled, and finishes the
 * host activity once the alert is dismissed.
 */
package com.mivevia;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton$1;
import android.support.v4.app.DialogFragment;

public class DisplayExceptionDialogFactory$UnsupportedDeviceDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // With cancelling off and a null button listener, pressing the button is the way out; that
        // dismissal reaches onDismiss and so finish().
        return new android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle(FloatingActionButton$1.N).setMessage(FloatingActionButton$1.fA).setCancelable(false).setPositiveButton(FloatingActionButton$1.sf, null).create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
