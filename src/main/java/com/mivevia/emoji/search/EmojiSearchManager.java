package com.mivevia.emoji.search;

/**
 * Shared state of the emoji search: ready once its index can answer, and the listener that gets
 * its results while a popup shows.
 */
public final class EmojiSearchManager {
    public boolean ready;
    public Listener listener;

    public interface Listener {
        void onResults(Object results);
    }
}
