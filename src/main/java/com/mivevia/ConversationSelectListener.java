package com.mivevia;

/**
 * Listener that passes a picked item on to the conversation.
 *
 */
public final class ConversationSelectListener implements ItemPicker.Listener {
    private final Conversation.AttachPickers conversation;

    ConversationSelectListener(Conversation.AttachPickers conversation) {
        this.conversation = conversation;
    }

    /**
     * Forwards every pick, cancelled or not; the cancelled flag is never read here.
     */
    @Override
    public final void onItemPicked(PickerItem item, boolean cancelled) {
        conversation.chat.handlePickedItem(item);
    }
}
