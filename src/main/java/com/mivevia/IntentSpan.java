/*
 * Clickable text span that logs a fixed Intent and starts it from the clicked view's context.
 */
package com.mivevia;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanvedor.util.Log;

/**
 * A span that launches an intent when clicked.
 *
 */
public final class IntentSpan extends ClickableSpan {
    private final Intent intent;

    public IntentSpan(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void onClick(View widget) {
        Log.i("activity-intent-span/go intent=" + this.intent);
        // From a context that is not an Activity, the intent needs FLAG_ACTIVITY_NEW_TASK to
        // start.
        widget.getContext().startActivity(this.intent);
    }
}
