package com.mivevia.data;

/**
 * Lists chats; the linked browser's handler only holds it.
 */
public final class ChatLister {
}
