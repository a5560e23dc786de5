/*
 * Gives screens one shared helper whose launch hands each chat-open request to a new
 * ChatActionHelper. Callers pass the chat, the activity, an optional mode and the force flag.
 */
package com.mivevia;

/**
 * The chat helper that screens take from BaseActivity. Only its instance is used so far.
 */
public final class ConversationHelper {
    private static final ConversationHelper instance = new ConversationHelper();

    public static ConversationHelper getInstance() {
        return instance;
    }

    private ConversationHelper() {
    }

    /** Opens the chat (for the request code mode, when given), asking first unless forced. */
    public void launch(com.mivevia.data.ChatInfo chat, android.app.Activity activity, Integer mode, boolean force) {
        // The final argument is always true here, so callers of launch cannot change it.
        new ChatActionHelper().performAction(chat, activity, mode, force, true);
    }
}
