/*
 * Runnable that unregisters one global layout listener from the conversation list's view tree
 * observer.
 */
package com.mivevia;

import android.view.ViewTreeObserver;

public final class ConversationLayoutListenerRemover implements Runnable {
    /**
     * This must be the same instance that was registered, or the removal has no effect.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener l;
    private final Conversation conversation;

    public ConversationLayoutListenerRemover(Conversation conversation, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        this.conversation = conversation;
        this.l = onGlobalLayoutListener;
    }

    @Override
    public final void run() {
        Conversation conversation = this.conversation;
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this.l;
        // The observer is fetched when the runnable runs rather than being stored at construction.
        conversation.listView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
    }
}
