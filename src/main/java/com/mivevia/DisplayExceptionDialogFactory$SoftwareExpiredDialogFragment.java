/*
 * Wraps the expired-software dialog that AppUtils.createSoftwareExpiredDialog builds for the host
 * activity in a fragment, and logs a warning each time the dialog is created.
 */
package com.mivevia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import app.shared.common.util.AppUtils;

import com.lanvedor.util.Log;

public class DisplayExceptionDialogFactory$SoftwareExpiredDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.w("home/dialog software-expired");
        // The dialog's buttons and cancel behaviour come from AppUtils; this fragment adds only
        // the finish on dismissal below.
        return AppUtils.createSoftwareExpiredDialog(getActivity());
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Any dismissal of the expired-software dialog ends the host activity, unless getActivity()
        // has returned null.
        super.onDismiss(dialogInterface);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
