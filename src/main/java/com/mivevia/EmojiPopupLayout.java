/*
 * A plain FrameLayout with the code and XML-inflation constructors; it adds no behaviour of its
 * own.
 */
package com.mivevia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The chat screen's layout that an emoji popup stands over.
 */
public class EmojiPopupLayout extends FrameLayout {
    public EmojiPopupLayout(Context context) {
        super(context);
    }

    public EmojiPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
