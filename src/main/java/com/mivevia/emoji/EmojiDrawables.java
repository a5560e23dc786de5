/*
 * Maps each emoji index to a placeholder drawable chosen by the page range the index falls in,
 * then loads that drawable for a given context.
 */
package com.mivevia.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public final class EmojiDrawables {
    // A plain placeholder for each emoji the app knows (EmojiDescriptor.EMOJI), one colour a page.
    private static final int[] drawableIds = new int[EmojiDescriptor.EMOJI.length];
    private static final int[] pageDrawables = {com.mivevia.R.drawable.emoji_placeholder_smileys,
            com.mivevia.R.drawable.emoji_placeholder_people, com.mivevia.R.drawable.emoji_placeholder_things,
            com.mivevia.R.drawable.emoji_placeholder_symbols};

    static {
        for (int page = 0; page < pageDrawables.length; page++) {
            // The end bound of Arrays.fill is exclusive, so page p covers indices PAGES[p] through
            // PAGES[p+1]-1, and PAGES needs at least five entries.
            java.util.Arrays.fill(drawableIds, EmojiDescriptor.PAGES[page], EmojiDescriptor.PAGES[page + 1], pageDrawables[page]);
        }
    }

    public static Drawable loadEmojiDrawable(Context c, int emojiIndex) {
        // An index of -1 means no emoji and returns null.
        if ((emojiIndex != -1) == true) {
            // the low 24 bits hold the index into drawableIds
            int localEmojiIndex = 0xffffff & emojiIndex;
            // For example, 0x01000005 masks to 5; a masked value past the end of drawableIds
            // throws.
            return ContextCompat.getDrawable(c, drawableIds[localEmojiIndex]);
        }
        else{
            return null;
        }

    }

}
