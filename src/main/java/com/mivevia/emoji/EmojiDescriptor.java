/*
 * Packs a known emoji into one int: its index in EMOJI in the low bits and an optional tone 1 to 5
 * shifted left by 24. getDescriptor accepts one code point or a base plus one follower, and the
 * iterator form retries with the base alone when the pair is rejected. PAGES splits EMOJI into
 * picker pages, and the toned range has to match the people group.
 */
package com.mivevia.emoji;

/**
 * The emoji the app knows, one descriptor each: the index of its base in EMOJI, with the skin tone
 * (1 to 5) in the bits above the low 24. The picker's pages show them in this order.
 */
public final class EmojiDescriptor {
    public static final int[] EMOJI = {
            // smileys
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F60E, 0x1F618, 0x1F61C, 0x1F622, 0x1F62D, 0x1F620, 0x1F631, 0x1F914, 0x1F644,
            // people, those that take a skin tone
            0x1F44D, 0x1F44E, 0x1F44B, 0x1F44F, 0x1F64F, 0x270C, 0x1F44C, 0x1F4AA,
            // nature and things
            0x1F436, 0x1F431, 0x1F33B, 0x1F332, 0x2600, 0x1F308, 0x1F34E, 0x1F355, 0x2615, 0x1F382,
            0x26BD, 0x1F3B5, 0x1F697, 0x2708, 0x1F4F1, 0x1F4A1, 0x1F381,
            // symbols
            0x2764, 0x1F494, 0x2B50, 0x1F525, 0x2705, 0x274C, 0x2757, 0x2753, 0x1F4AF,
    };
    /** The first and the last emoji that take a skin tone. */
    static final int FIRST_TONED = 20;
    /**
     * Indices 20 to 27 are the people group, which is also the second page, from 20 up to 28.
     */
    static final int LAST_TONED = 27;
    /** Where each page of the picker begins in EMOJI, and the end. */
    public static final int[] PAGES = {0, 20, 28, 45, EMOJI.length};

    private EmojiDescriptor() {
    }

    static int indexOf(int codePoint) {
        for (int i = 0; i < EMOJI.length; i++) {
            if (EMOJI[i] == codePoint) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasSkinTones(int[] emoji) {
        // Only the first code point is checked; null or empty counts as untoned.
        int index = emoji == null || emoji.length == 0 ? -1 : indexOf(emoji[0]);
        return index >= FIRST_TONED && index <= LAST_TONED;
    }

    /** -1 for what the app doesn't know: a sequence other than one emoji or an emoji and its tone. */
    public static int getDescriptor(int[] emoji) {
        if (emoji == null || emoji.length == 0 || emoji.length > 2) {
            return -1;
        }
        int index = indexOf(emoji[0]);
        if (index < 0 || emoji.length == 1) {
            return index;
        }
        // A follower of 0x1F3FB gives tone 1 and 0x1F3FF gives tone 5.
        int tone = emoji[1] - 0x1F3FA;
        // 0 is what the iterator returns at the end of text, so a base at the end reads as
        // untoned.
        if (emoji[1] == 0xFE0F || emoji[1] == 0) {
            return index;
        }
        // Index 22 with tone 3 gives 22 | 3 << 24 = 0x03000016; a tone on an untoned base gives
        // -1.
        return tone >= 1 && tone <= 5 && hasSkinTones(emoji) ? index | tone << 24 : -1;
    }

    /** The emoji at the iterator's position, with the tone that follows it; -1 for none. */
    public static int getDescriptor(EmojiFormatter.EmojiIterator iterator) {
        int[] codePoints = iterator.codePoints();
        int descriptor = getDescriptor(codePoints);
        // When the follower is not a tone, the emoji alone still counts, so ordinary text right
        // after it does not hide it.
        return descriptor != -1 ? descriptor : getDescriptor(new int[]{codePoints[0]});
    }

    public static int getDescriptorId(int[] emoji) {
        return getDescriptor(emoji);
    }
}
