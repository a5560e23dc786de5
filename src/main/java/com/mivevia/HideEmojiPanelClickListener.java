/*
 * Hides the picker's skin-tone tip view, the one that EmojiClickListener fills and makes visible.
 */
package com.mivevia;

import android.view.View;


public final class HideEmojiPanelClickListener implements View.OnClickListener {
    private final EmojiPicker picker;

    public HideEmojiPanelClickListener(EmojiPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        this.picker.skinTipView.setVisibility(View.GONE);
    }
}
