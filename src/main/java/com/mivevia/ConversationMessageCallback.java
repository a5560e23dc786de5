/*
 * Content loader callback that reports each load result to the conversation together with the id
 * fixed at construction. The boolean flag is ignored.
 */
package com.mivevia;

final class ConversationMessageCallback implements ContentLoader.Callback {
    private final long id;
    private final Conversation conversation;

    ConversationMessageCallback(Conversation conversation, long id) {
        this.conversation = conversation;
        this.id = id;
    }

    @Override
    public final void onLoaded(LoadResult result, boolean z) {
        this.conversation.onContentLoaded(this.id, result);
    }
}
