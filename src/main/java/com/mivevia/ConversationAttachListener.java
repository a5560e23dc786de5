package com.mivevia;

/**
 * Listener that passes a picked item on to the conversation.
 *
 */
final class ConversationAttachListener implements ItemPicker.Listener {
    private final Conversation$2 conversation;

    ConversationAttachListener(Conversation$2 conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onItemPicked(PickerItem item, boolean cancelled) {
        conversation.this$0.handlePickedItem(item);
    }
}
