/*
 * Applies a tone chosen in the skin-tone popup. It selects the toned code points, shows them in
 * the tapped cell, saves the tone through EmojiPicker.saveSkinTone, and then redraws the cell so
 * the new image appears.
 */
package com.mivevia;


final class EmojiSkinListener implements SkinTonePopup.OnSkinToneSelectedListener {
    private final EmojiPicker picker;
    private final EmojiPicker.EmojiView emojiView;

    EmojiSkinListener(EmojiPicker picker, EmojiPicker.EmojiView emojiView) {
        this.picker = picker;
        this.emojiView = emojiView;
    }

    @Override
    public final void onSkinToneSelected(int[] codePoints) {
        EmojiPicker picker = this.picker;
        EmojiPicker.EmojiView emojiView = this.emojiView;
        picker.selectEmoji(codePoints);
        emojiView.setEmoji(codePoints);
        EmojiPicker.saveSkinTone(picker.context, codePoints);
        emojiView.invalidate();
    }
}
