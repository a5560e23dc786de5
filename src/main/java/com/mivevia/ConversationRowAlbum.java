/*
 * Shows an album row and reloads its thumbnail only when the row is bound to a message with a
 * different id. Each load gets its own ThumbnailState, stored in currentThumbnailState. Any
 * earlier state is reset before the new one is stored. The new state is passed to both the fade
 * and the pending-clear runnables, which ties each result to the load that started it.
 */
package com.mivevia;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mivevia.protocol.Message2;

/**
 * The row of an album of images, with the thumbnail the message carries.
 */
public final class ConversationRowAlbum extends ChatRowContainer {
    public ConversationRowAlbum(Context context, Message2 message) {
        super(context, message);
    }

    /** One load of the row's thumbnail: for which message, and the image its fade starts from. */
    static final class ThumbnailState {
        final ConversationRowAlbum row;
        Object messageId;
        Drawable drawable;

        ThumbnailState(ConversationRowAlbum row) {
            this.row = row;
            this.messageId = row.rowMessage.getMessageId();
        }
    }

    /** A new message for the row: the load for the old one is forgotten, and its thumbnail loads. */
    @Override
    public void updateContent() {
        super.updateContent();
        ThumbnailState old = (ThumbnailState) this.currentThumbnailState;
        // The ids are compared with ==, so a reload is skipped only when the row holds the very
        // same id object.
        if (old != null && old.messageId == this.rowMessage.getMessageId()) {
            return;
        }
        if (old != null) {
            // The reset runs right away, on the calling thread, before the state is replaced.
            new ThumbnailResetRunnable(old).run();
        }
        ThumbnailState state = new ThumbnailState(this);
        this.currentThumbnailState = state;
        loadThumbnail(bitmap -> new ThumbnailFadeRunnable(state, bitmap), new PendingThumbnailClearRunnable(state));
    }
}
