package com.mivevia.emoji.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The emoji search panel over the chat; shown by EmojiSearchController.show, hidden by close.
 */
public final class EmojiSearchContainer extends FrameLayout {
    public EmojiSearchContainer(Context context) {
        super(context);
    }

    public EmojiSearchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void close() {
        setVisibility(View.GONE);
    }
}
