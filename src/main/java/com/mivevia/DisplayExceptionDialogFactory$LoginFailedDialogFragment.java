/*
 * Shows a login-failure alert that cannot be cancelled, so its one button, handled by
 * LoginFailedClickListener with this fragment, is the way to close it. Any dismissal then finishes
 * the host activity if the fragment is still attached.
 */
package com.mivevia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton$1;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.mivevia.registration.RegistrationManager;

public class DisplayExceptionDialogFactory$LoginFailedDialogFragment extends DialogFragment {
    /**
     * Package-private, so same-package code holding the fragment can reach it.
     */
    final RegistrationManager registrationManager = RegistrationManager.getInstance();

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage(FloatingActionButton$1.pc).setCancelable(false).setPositiveButton(FloatingActionButton$1.st, new LoginFailedClickListener(this)).create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
