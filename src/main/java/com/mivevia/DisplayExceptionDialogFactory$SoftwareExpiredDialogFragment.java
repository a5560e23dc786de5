package com.mivevia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.h;

import app.shared.common.util.AppUtils;

import com.lanvedor.util.Log;

public class DisplayExceptionDialogFactory$SoftwareExpiredDialogFragment extends DialogFragment {
    @Override
    public final Dialog a(Bundle savedInstanceState) {
        Log.w("home/dialog software-expired");
        return AppUtils.createSoftwareExpiredDialog(g());
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Any dismissal of the expired-software dialog ends the host activity, unless g() has
        // returned null.
        super.onDismiss(dialogInterface);
        h activity = g();
        if (activity != null) {
            activity.finish();
        }
    }
}
