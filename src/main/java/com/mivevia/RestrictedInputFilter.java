/*
 * Returns null, which keeps the input unchanged, when it has no line feed; otherwise the input is
 * returned with every line feed removed, so pasting a, line feed, b inserts ab.
 */
package com.mivevia;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops line breaks from the input, for fields that take one line of text.
 */
final class RestrictedInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        return text.indexOf('\n') < 0 ? null : text.replace("\n", "");
    }
}
