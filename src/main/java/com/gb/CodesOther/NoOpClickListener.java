package com.gb.CodesOther;

import android.content.DialogInterface;

/**
 * Dialog click listener whose onClick does nothing; getFlag returns the constant string F.
 */
public class NoOpClickListener implements DialogInterface.OnClickListener{

    public static String getFlag()
    {
        return "F";
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
