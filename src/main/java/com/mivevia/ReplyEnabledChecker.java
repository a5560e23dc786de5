/*
 * Allows the emoji popup to show only when the activity has no GIF popup or it is hidden.
 */
package com.mivevia;

final class ReplyEnabledChecker implements EmojiPopup.VisibilityCondition {
    private final MessageReplyActivity activity;

    ReplyEnabledChecker(MessageReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean canShow() {
        return activity.gifPopup == null || !activity.gifPopup.isShowing();
    }
}
