/*
 * Holds a chat's messages as they were loaded, oldest first; only this package can build one.
 */
package com.mivevia;

import com.mivevia.protocol.Message2;

import java.util.List;

/**
 * The messages of a chat as the content loader read them, oldest first.
 */
public final class LoadResult {
    public final List<Message2> messages;

    LoadResult(List<Message2> messages) {
        this.messages = messages;
    }
}
