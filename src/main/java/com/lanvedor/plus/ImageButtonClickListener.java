/*
 * Builds a GET_CONTENT request for any image type and starts it through a chooser, for a result.
 */
package com.lanvedor.plus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

// A chat's image button: picks a picture from the gallery; it comes back as Utils.searchWebImage's
// result does (request 21).
final class ImageButtonClickListener implements View.OnClickListener {
    private final Activity activity;

    ImageButtonClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chooser has an empty title. Request code 21 is what the activity's result handling
        // must match to pick up the chosen picture.
        activity.startActivityForResult(Intent.createChooser(intent, ""), 21);
    }
}
