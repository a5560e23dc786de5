/*
 * Touch listener that returns the result of the conversation's handleTouchEvent. Returning true
 * consumes the event, so the view's own touch handling is skipped.
 */
package com.mivevia;

import android.view.MotionEvent;
import android.view.View;

public final class ConversationTouchListener implements View.OnTouchListener {
    private final Conversation conversation;

    public ConversationTouchListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return this.conversation.handleTouchEvent(motionEvent);
    }
}
