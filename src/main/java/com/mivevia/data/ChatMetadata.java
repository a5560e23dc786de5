/*
 * The private constructor keeps the one shared instance the only one.
 */
package com.mivevia.data;

/**
 * The chats' metadata that screens take from BaseActivity, read there as {@code ChatMetadata.instance}.
 */
public final class ChatMetadata {
    public static final ChatMetadata instance = new ChatMetadata();

    private ChatMetadata() {
    }
}
