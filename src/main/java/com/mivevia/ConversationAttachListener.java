package com.mivevia;

/**
 * Listener that passes a picked item on to the conversation.
 *
 */
final class ConversationAttachListener implements ItemPicker.Listener {
    private final Conversation.AttachPickers conversation;

    ConversationAttachListener(Conversation.AttachPickers conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onItemPicked(PickerItem item, boolean cancelled) {
        conversation.chat.handlePickedItem(item);
    }
}
