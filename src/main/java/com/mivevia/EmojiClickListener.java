/*
 * Handles a tap on an emoji cell in the picker, and does nothing while the skin-tone popup is
 * open. If an emoji takes skin tones but has no saved tone, the tap opens the skin-tone picker
 * instead of selecting it. Otherwise the emoji is selected. For a skin-tone emoji, a tip row
 * previewing its tone variants is also filled and shown, but only while the "skin_emoji_tip"
 * counter is below 3.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.arch.persistence.a.c;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivevia.core.AppPreferences;
import com.mivevia.emoji.EmojiDescriptor;
import com.mivevia.emoji.EmojiDrawables;


public final class EmojiClickListener implements View.OnClickListener {
    private final Context context;
    private final EmojiPicker picker;
    private final AppPreferences prefs;

    public EmojiClickListener(EmojiPicker picker, Context context, AppPreferences prefs) {
        this.picker = picker;
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public final void onClick(View view) {
        EmojiPicker picker = this.picker;
        Context context = this.context;
        AppPreferences prefs = this.prefs;
        // Returning here means a tap that lands while the popup is up neither selects an emoji nor
        // opens a second popup.
        if (picker.skinTonePopup != null && picker.skinTonePopup.isShowing()) {
            return;
        }
        EmojiPicker.EmojiView emojiView = (EmojiPicker.EmojiView) view;
        if (emojiView.emoji != null) {
            // The saved tone is read with a default of -1, so any negative value means no tone has
            // been chosen for this emoji yet.
            if (PluralIds.hasSkinTones(emojiView.emoji) && EmojiPicker.getSkinTonePreferences(context).getInt(EmojiPicker.getSkinToneKey(emojiView.emoji), -1) < 0) {
                picker.showSkinTonePicker((EmojiPicker.EmojiView) view);
            } else {
                if (PluralIds.hasSkinTones(emojiView.emoji)) {
                    // Show the skin tone tip a limited number of times
                    int i = prefs.sharedPreferences.getInt("skin_emoji_tip", 0);
                    // The counter goes 0, 1, 2 and the tip stops once it reaches 3.
                    // EmojiLongClickListener sets it straight to 3, so a long press also ends the
                    // tip for good.
                    if (i < 3) {
                        prefs.edit().putInt("skin_emoji_tip", i + 1).apply();
                        int[] emoji = emojiView.emoji;
                        ViewGroup viewGroup = (ViewGroup) picker.skinTipView.findViewById(c.c_2.L);
                        viewGroup.removeAllViews();
                        int dimensionPixelSize = picker.context.getResources().getDimensionPixelSize(c.aS);
                        // Padding centres the smaller image inside a square cell. For example, a
                        // 40 px cell holding a 32 px image gets 4 px on each side.
                        int padding = (dimensionPixelSize - picker.context.getResources().getDimensionPixelSize(c.aR)) / 2;
                        int[][] variants = PluralIds.getSkinToneVariants(emoji);
                        // Exactly six variants are drawn, so getSkinToneVariants must return at
                        // least six entries.
                        for (int skin = 0; skin < 6; skin++) {
                            int[] codePoints = variants[skin];
                            ImageView imageView = new ImageView(picker.skinTipView.getContext());
                            imageView.setPadding(padding, padding, padding, padding);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize));
                            imageView.setImageDrawable(EmojiDrawables.loadEmojiDrawable(picker.context, EmojiDescriptor.getDescriptorId(codePoints)));
                            viewGroup.addView(imageView);
                        }
                        ImageView previewView = (ImageView) picker.skinTipView.findViewById(c.c_2.rS);
                        previewView.setPadding(padding, padding, padding, padding);
                        previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        previewView.setImageDrawable(EmojiDrawables.loadEmojiDrawable(picker.context, EmojiDescriptor.getDescriptorId(emoji)));
                        picker.skinTipView.setVisibility(View.VISIBLE);
                    }
                }
                // The emoji is selected whether or not the tip was shown.
                picker.selectEmoji(emojiView.emoji);
            }
        }
    }
}
