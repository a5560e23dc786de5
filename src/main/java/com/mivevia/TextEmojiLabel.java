package com.mivevia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivevia.emoji.EmojiFormatter;

/**
 * A text view whose text shows emoji as the app draws them.
 */
public class TextEmojiLabel extends TextView {

    public TextEmojiLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiText(CharSequence text) {
        setText(text == null ? null : EmojiFormatter.format(text, getContext(), getPaint()));
    }
}
