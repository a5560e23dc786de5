/*
 * Shows a warning dialog while the device clock is reported wrong, and finishes the host activity
 * when that dialog is dismissed. On each resume it asks ClockChecker again and dismisses itself
 * once the clock is no longer wrong. A configuration change instead dismisses it without finishing
 * and shows a fresh instance, whose own flag starts out true.
 */
package com.mivevia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout$1;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.lanvedor.util.Log;

public class DisplayExceptionDialogFactory$ClockWrongDialogFragment extends DialogFragment {
    private final ClockChecker clockChecker = ClockChecker.getInstance();
    /**
     * Read by onDismiss. Only onConfigurationChanged clears it, so the activity survives the
     * dismissal that comes before the replacement dialog.
     */
    boolean finishOnDismiss = true;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.w("home/dialog clock-wrong");
        FragmentActivity activity = getActivity();
        Dialog dialog = new ClockWrongDialog(activity, AppBarLayout$1.aT, activity);
        dialog.setOnCancelListener(new ClockWrongCancelListener(activity));
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Cleared before dismiss() so that the onDismiss this dismissal leads to does not finish
        // the activity.
        this.finishOnDismiss = false;
        dismiss();
        // Show a fresh dialog so it is laid out for the new configuration
        DisplayExceptionDialogFactory$ClockWrongDialogFragment dialog = new DisplayExceptionDialogFactory$ClockWrongDialogFragment();
        dialog.show(getActivity().getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (this.finishOnDismiss && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Close the dialog once the clock is no longer reported wrong
        if (!this.clockChecker.isClockWrong()) {
            dismiss();
        }
    }
}
