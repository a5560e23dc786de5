/*
 * Logs and shows the about-to-expire dialog built by SoftwareExpiryDialogFactory. It passes the
 * host activity and the SoftwareInfo and ClockChecker singletons captured when the fragment is
 * constructed, and adds no dismissal handling of its own.
 */
package com.mivevia;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanvedor.util.Log;

public class DisplayExceptionDialogFactory$SoftwareAboutToExpireDialogFragment extends DialogFragment {
    private final SoftwareInfo softwareInfo = SoftwareInfo.getInstance();
    private final ClockChecker clockChecker = ClockChecker.getInstance();
    private final SoftwareExpiryDialogFactory expiryDialogFactory = SoftwareExpiryDialogFactory.getInstance();

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.i("home/dialog software-about-to-expire");
        return this.expiryDialogFactory.createAboutToExpireDialog(getActivity(), this.softwareInfo, this.clockChecker);
    }
}
