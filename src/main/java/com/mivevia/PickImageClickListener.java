/*
 * View click listener that lets the user pick an image for one numbered slot of
 * DescribeProblemActivity. It wraps an ACTION_PICK intent for images on the internal media store
 * in an untitled chooser. It then starts the chooser for a result.
 */
package com.mivevia;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

public final class PickImageClickListener implements View.OnClickListener
{
    private final DescribeProblemActivity activity;
    private final int imageIndex;

    public PickImageClickListener(DescribeProblemActivity describeProblemActivity, int imageIndex) {
        this.activity = describeProblemActivity;
        this.imageIndex = imageIndex;
    }

    @Override
    public final void onClick(View view)
    {
        DescribeProblemActivity describeProblemActivity = this.activity;
        int imageIndex = this.imageIndex;
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        intent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(intent, null);
        // imageIndex must be a valid index into images, or this access throws
        // ArrayIndexOutOfBoundsException. When the slot is already filled, the chooser gets one
        // extra entry built from the initialIntentTarget action.
        if (describeProblemActivity.images[imageIndex] != null) {
            chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[] { new Intent(DescribeProblemActivity.initialIntentTarget, null) });
        }

        // request codes are offset by one from the image slot index
        describeProblemActivity.startActivityForResult(chooserIntent, imageIndex + 1);
    }
}
