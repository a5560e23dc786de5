package com.gb.CodesOther;

import android.content.DialogInterface;

import com.gb.atnfas.GB;
import com.mivevia.HomeActivity;

/**
 * Dialog click listener that passes the stored HomeActivity to GB.AfterPrivacy on any button
 * press, whichever button it is.
 */
public class AfterPrivacyListener implements DialogInterface.OnClickListener {

    HomeActivity activity;

    public AfterPrivacyListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GB.AfterPrivacy(activity);
    }

}
