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
}
