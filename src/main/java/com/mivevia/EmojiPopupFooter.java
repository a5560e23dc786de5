/*
 * Keeps a vertical offset and applies it as translation, clamped to the bar's own height.
 */
package com.mivevia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The emoji popup's tab bar, moved off the panel by its top offset (0 = fully shown, its height =
 * fully moved away) as the panel's content scrolls.
 */
public class EmojiPopupFooter extends LinearLayout {
    private int topOffset;

    public EmojiPopupFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(int offset) {
        // With height 48, 60 gives 48 and −5 gives 0; before layout the height is 0, so every
        // offset clamps to 0.
        topOffset = Math.max(0, Math.min(offset, getHeight()));
        setTranslationY(topOffset);
    }
}
