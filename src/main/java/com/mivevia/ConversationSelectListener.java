package com.mivevia;

/**
 * Listener that passes a picked item on to the conversation.
 *
 */
public final class ConversationSelectListener implements ItemPicker.Listener {
    private final Conversation$2 conversation;

    ConversationSelectListener(Conversation$2 conversation) {
        this.conversation = conversation;
    }

    /**
     * Forwards every pick, cancelled or not; the cancelled flag is never read here.
     */
    @Override
    public final void onItemPicked(PickerItem item, boolean cancelled) {
        conversation.this$0.handlePickedItem(item);
    }
}
