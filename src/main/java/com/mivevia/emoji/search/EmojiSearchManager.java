/*
 * Searches the known emoji by matching each query word against the start of a word in the emoji's
 * Unicode character name. ready starts true, and listener is only held here for callers.
 */
package com.mivevia.emoji.search;

import com.mivevia.emoji.EmojiDescriptor;
import com.mivevia.emoji.EmojiSearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shared state of the emoji search: ready once its index can answer, and the listener that gets
 * its results while a popup shows. The index is the Unicode name of each emoji the app knows.
 */
public final class EmojiSearchManager {
    public boolean ready = true;
    public Listener listener;

    public interface Listener {
        void onResults(Object results);
    }

    /** The emojis whose name holds every word of the query, in the picker's order. */
    public List<EmojiSearchResult> search(String query) {
        List<EmojiSearchResult> results = new ArrayList<>();
        // Case is dropped and runs of spaces split the words; a blank query trims to one empty
        // word and returns no results.
        String[] words = query.trim().toUpperCase(Locale.ROOT).split("\\s+");
        if (words[0].isEmpty()) {
            return results;
        }
        for (int codePoint : EmojiDescriptor.EMOJI) {
            String name = " " + Character.getName(codePoint) + " ";
            boolean all = true;
            for (String word : words) {
                // The space before the word makes it match word starts: CAT matches a name word
                // beginning with CAT, not one that merely contains it.
                all &= name.contains(" " + word);
            }
            if (all) {
                results.add(new EmojiSearchResult(new int[]{codePoint}));
            }
        }
        return results;
    }
}
