/*
 * Returning true consumes the long press, so no ordinary click follows on release.
 */
package com.lanvedor.plus;

import android.app.Activity;
import android.view.View;

// Long press on a chat's image button: searches the web for a picture.
final class ImageButtonLongClickListener implements View.OnLongClickListener {
    private final Activity activity;

    ImageButtonLongClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        Utils.searchWebImage(activity);
        return true;
    }
}
