package com.mivevia.data;

/**
 * The chats' labels; the linked browser's handler only holds it.
 */
public final class ChatLabels {
}
