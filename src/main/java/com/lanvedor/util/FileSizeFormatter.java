/*
 * Static text helpers over platform classes: Formatter for sizes, TextUtils for blank checks,
 * Spanned.getSpans for spans, and TextSearch for splitting and matching search words.
 */
package com.lanvedor.util;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Text helpers: file sizes for display, blank checks, spans of one type, and search terms.
 */
public final class FileSizeFormatter {
    private FileSizeFormatter() {
    }

    /**
     * A byte count as the user reads it, such as "1.2 MB".
     */
    public static String formatSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        // getTrimmedLength skips leading and trailing whitespace, so a string of spaces and line
        // breaks counts as blank.
        return text == null || TextUtils.getTrimmedLength(text) == 0;
    }

    /**
     * The spans of the given type over the whole text, in order.
     */
    public static <T> ArrayList<T> getSpans(Spanned text, Class<T> type) {
        // Copied into a new ArrayList, so callers can add or remove entries without touching the
        // text.
        return new ArrayList<>(Arrays.asList(text.getSpans(0, text.length(), type)));
    }

    /**
     * splitSearchTerms and splitKeywords both call TextSearch.split and give the same result.
     */
    public static ArrayList<String> splitSearchTerms(String query) {
        return TextSearch.split(query);
    }

    public static ArrayList<String> splitKeywords(String query) {
        return TextSearch.split(query);
    }

    /**
     * The matching rules are those of TextSearch.matches.
     */
    public static boolean matchesKeywords(String text, ArrayList<String> keywords) {
        return TextSearch.matches(text, keywords);
    }
}
