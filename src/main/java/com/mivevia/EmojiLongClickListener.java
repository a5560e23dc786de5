/*
 * Handles a long press on an emoji by opening the skin-tone picker for that cell. It also sets
 * "skin_emoji_tip" to 3, which keeps EmojiClickListener from showing the skin-tone tip again.
 * Returning true consumes the long press.
 */
package com.mivevia;

import android.view.View;


public final class EmojiLongClickListener implements View.OnLongClickListener {
    private final EmojiPicker.EmojiPageHolder holder;

    public EmojiLongClickListener(EmojiPicker.EmojiPageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        EmojiPicker.EmojiPageHolder holder = this.holder;
        holder.picker.preferences.edit().putInt("skin_emoji_tip", 3).apply();
        holder.picker.showSkinTonePicker((EmojiPicker.EmojiView) view);
        return true;
    }
}
