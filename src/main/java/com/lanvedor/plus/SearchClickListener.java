/*
 * Forwards the tap to the activity's onSearchRequested, which starts that activity's search; the
 * tapped view is not used.
 */
package com.lanvedor.plus;

import android.app.Activity;
import android.view.View;

// The search button of a list header.
final class SearchClickListener implements View.OnClickListener {
    private final Activity activity;

    SearchClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSearchRequested();
    }
}
