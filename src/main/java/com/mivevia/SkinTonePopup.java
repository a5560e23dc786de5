package com.mivevia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.common.ui.util.PluralIds;

/**
 * The row of an emoji's six skin tones over the picker; a tap chooses one.
 */
public final class SkinTonePopup extends PopupWindow {
    public interface OnSkinToneSelectedListener {
        void onSkinToneSelected(int[] codePoints);
    }

    final LinearLayout row;

    SkinTonePopup(Context context, int[] emoji, OnSkinToneSelectedListener listener) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.row = (LinearLayout) getContentView();
        for (int[] variant : PluralIds.getSkinToneVariants(emoji)) {
            EmojiPicker.EmojiView view = new EmojiPicker.EmojiView(context);
            view.setEmoji(variant);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onSkinToneSelected(variant);
                }
            });
            this.row.addView(view);
        }
    }
}
