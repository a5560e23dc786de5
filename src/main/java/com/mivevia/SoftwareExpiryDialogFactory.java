package com.mivevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.format.DateFormat;

/**
 * The warning that this build expires soon: the day it expires, or, while the phone's clock is
 * wrong, only that it expires soon.
 */
public final class SoftwareExpiryDialogFactory {
    private static final SoftwareExpiryDialogFactory instance = new SoftwareExpiryDialogFactory();

    public static SoftwareExpiryDialogFactory getInstance() {
        return instance;
    }

    public Dialog createAboutToExpireDialog(Activity activity, SoftwareInfo softwareInfo, ClockChecker clockChecker) {
        String message = clockChecker.isClockWrong() ? activity.getString(R.string.software_about_to_expire_soon)
                : activity.getString(R.string.software_about_to_expire, DateFormat.getDateFormat(activity).format(new java.util.Date(softwareInfo.getExpiryTime())));
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
    }
}
