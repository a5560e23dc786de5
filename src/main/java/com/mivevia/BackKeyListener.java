/*
 * Handles key events relayed to the reply activity: when the back key is released, it reports a
 * status action, runs the activity's back hook, then finishes it.
 */
package com.mivevia;

import android.view.KeyEvent;

final class BackKeyListener implements KeyEventRelay.ActivityKeyListener {
    private final MessageReplyActivity activity;

    BackKeyListener(MessageReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(int keyCode, KeyEvent event) {
        // Back key released
        if (keyCode == 4 && event.getAction() == 1) {
            StatusFieldStatsReporter.getInstance().reportStatusAction(2);

            activity.onBackKeyReleased();
            activity.finish();
        }
        // Returns false even after handling, so the event is reported as not consumed.
        return false;
    }
}
