/*
 * Emoji popup condition that allows the popup only while the conversation's input is not hidden.
 */
package com.mivevia;

final class ConversationBooleanSupplier implements EmojiPopupController.VisibilityCondition {
    private final Conversation conversation;

    ConversationBooleanSupplier(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final boolean canShow() {
        return !this.conversation.isInputHidden();
    }
}
