/*
 * A stateless, eagerly created singleton; the private constructor keeps getInstance's object the
 * only one.
 */
package com.mivevia.data;

/**
 * The chat list store that screens take from BaseActivity (syncManager). Only its instance is used so far.
 */
public final class ChatStore {
    private static final ChatStore instance = new ChatStore();

    public static ChatStore getInstance() {
        return instance;
    }

    private ChatStore() {
    }
}
