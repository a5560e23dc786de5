package com.mivevia.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public final class EmojiDrawables {
    private static final int[] drawableIds = new int[]{
    };

    public static Drawable loadEmojiDrawable(Context c, int emojiIndex) {
        if ((emojiIndex != -1) == true) {
            // the low 24 bits hold the index into drawableIds
            int localEmojiIndex = 0xffffff & emojiIndex;
            return ContextCompat.getDrawable(c, drawableIds[localEmojiIndex]);
        }
        else{
            return null;
        }

    }

}
