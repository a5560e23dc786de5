/*
 * Checks, in a fixed order, the conditions that stop the app from working at startup. It shows the
 * dialog fragment of the first one that holds and returns it so the caller knows one is up.
 */
package com.mivevia;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * The dialogs the home shows at its start when something keeps the app from working
 * (DisplayExceptionDialogFactory$...DialogFragment): the first check that applies shows its dialog.
 */
public final class DisplayExceptionDialogFactory {
    private DisplayExceptionDialogFactory() {
    }

    /**
     * Returns the dialog that was shown, or null when no check applies.
     */
    public static DialogFragment showStartupDialog(FragmentActivity activity) {
        // Stays null when no check holds, and nothing is shown.
        DialogFragment dialog = null;
        // Order sets priority: an expired build that also has a wrong clock shows only the expired
        // dialog.
        if (ExpiryChecker.getInstance().isExpired()) {
            dialog = new DisplayExceptionDialogFactory$SoftwareExpiredDialogFragment();
        } else if (ClockChecker.getInstance().isClockWrong()) {
            dialog = new DisplayExceptionDialogFactory$ClockWrongDialogFragment();
        } else if (ExpiryChecker.isChromiumBuild()) {
            dialog = new DisplayExceptionDialogFactory$UnsupportedDeviceDialogFragment();
        } else if (SoftwareInfo.getInstance().isAboutToExpire()) {
            dialog = new DisplayExceptionDialogFactory$SoftwareAboutToExpireDialogFragment();
        }
        if (dialog != null) {
            // The class name is the fragment tag, so each kind has its own tag.
            dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getName());
        }
        return dialog;
    }
}
