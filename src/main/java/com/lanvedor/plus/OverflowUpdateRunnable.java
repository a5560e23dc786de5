/*
 * Holds the root view, description, activity and key until run. It then searches the whole tree by
 * content description and tints the matches.
 */
package com.lanvedor.plus;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

// Utils.updateOverflow: tints the action bar's overflow button, found by its description, with the
// colour of the "_check" key's "_picker".
final class OverflowUpdateRunnable implements Runnable {
    private final ViewGroup rootView;
    private final String description;
    private final Activity activity;
    private final String key;

    OverflowUpdateRunnable(ViewGroup rootView, String description, Activity activity, String key) {
        this.rootView = rootView;
        this.description = description;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void run() {
        ArrayList<View> found = new ArrayList<View>();
        rootView.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // replace changes every occurrence, so "x_check" becomes "x_picker".
        int color = Utils.getIntColorfromKey(activity, key.replace("_check", "_picker"));
        for (View v : found) {
            // Only ImageViews are tinted. MULTIPLY scales each icon pixel by the colour, so a
            // white icon takes the colour exactly. With nothing found, the loop does nothing.
            if (v instanceof ImageView) {
                ((ImageView) v).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }
    }
}
