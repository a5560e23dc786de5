/*
 * Click listener that closes the captive-portal activity given to it by calling finish; the
 * clicked view is ignored.
 */
package com.mivevia.messaging;

import android.view.View;

public final class CaptivePortalFinishListener implements View.OnClickListener {
    private final CaptivePortalActivity activity;

    public CaptivePortalFinishListener(CaptivePortalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
