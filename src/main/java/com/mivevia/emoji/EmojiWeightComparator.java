/*
 * Shared, stateless ordering for the recent emoji list. Both arguments are cast to
 * EmojiPicker.EmojiWeight, so any other type throws ClassCastException.
 */
package com.mivevia.emoji;

import com.mivevia.EmojiPicker;

import java.util.Comparator;

public final class EmojiWeightComparator implements Comparator {
    public static final EmojiWeightComparator INSTANCE = new EmojiWeightComparator();

    private EmojiWeightComparator() {
    }

    // Sorts by descending weight
    @Override
    public int compare(Object a, Object b) {
        return Float.compare(((EmojiPicker.EmojiWeight) b).weight, ((EmojiPicker.EmojiWeight) a).weight);
    }
}
