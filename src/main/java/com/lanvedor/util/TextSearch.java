/*
 * split serves both sides: matches splits the text the same way, so query words from split meet
 * text words in the same lower case.
 */
package com.lanvedor.util;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Word-prefix search: a query is split into lower-case words, and a text matches when every
 * query word starts one of the text's words.
 */
public final class TextSearch {
    private TextSearch() {
    }

    /**
     * The query's words, lower-cased; empty for a null or blank query.
     */
    public static ArrayList<String> split(String query) {
        ArrayList<String> words = new ArrayList<>();
        if (query == null) {
            return words;
        }
        // Splits on runs of characters that are neither letters nor digits. A leading run yields
        // an empty first piece, which is dropped below, so "  Hello, World!" gives [hello, world].
        for (String word : query.toLowerCase(Locale.getDefault()).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    public static boolean matches(String text, ArrayList<String> terms) {
        if (terms == null || terms.isEmpty()) {
            return true;
        }
        if (text == null) {
            return false;
        }
        ArrayList<String> words = split(text);
        // Several terms may match the same word, so [he, hel] both pass on "hello". startsWith is
        // case-sensitive, so the terms must already be lower case.
        for (String term : terms) {
            boolean found = false;
            for (String word : words) {
                if (word.startsWith(term)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
