package com.gb.CodesOther;

import android.content.DialogInterface;

import com.gb.atnfas.GB;
import com.mivevia.HomeActivity;

/**
 * Dialog item listener for HomeActivity that maps item 0 to GB.setHide2Ticks and item 1 to
 * GB.setHide2TicksGroup.
 */
public class Hide2TicksListener implements DialogInterface.OnClickListener {

    HomeActivity activity;

    public Hide2TicksListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        // Any other index, including negative button codes, does nothing.
        switch (which) {
            case 0:
                GB.setHide2Ticks(activity);
                break;
            case 1:
                GB.setHide2TicksGroup(activity);
                break;
        }
    }

}
