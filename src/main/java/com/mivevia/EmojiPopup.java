package com.mivevia;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The emoji keyboard in a popup at the bottom of the screen, in place of the soft keyboard; its
 * emojis go into the entry. It shows only while its condition allows.
 */
public class EmojiPopup extends PopupWindow {
    public interface VisibilityCondition {
        boolean canShow();
    }

    public final Activity activity;
    public final EmojiPicker picker;
    public int popupHeight;
    private final View anchor;
    private final VisibilityCondition condition;

    public EmojiPopup(Activity activity, View anchor, EditText entry, VisibilityCondition condition) {
        super(new FrameLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.activity = activity;
        this.anchor = anchor;
        this.condition = condition;
        FrameLayout panel = (FrameLayout) getContentView();
        this.picker = EmojiPicker.toggle(null, panel, entry);
        panel.setVisibility(View.VISIBLE);
        this.popupHeight = activity.getResources().getDimensionPixelSize(android.arch.persistence.a.c.aS) * 5;
        setHeight(this.popupHeight);
    }

    /** The emoji button: shows the popup over the bottom of the screen, or hides it. */
    public void toggle() {
        if (isShowing()) {
            dismiss();
        } else if (this.condition == null || this.condition.canShow()) {
            showAtLocation(this.anchor, android.view.Gravity.BOTTOM, 0, 0);
        }
    }

    /** The emoji search: this popup has none. */
    public boolean isSearching() {
        return false;
    }

    /** A touch on the entry while the popup shows brings the keyboard back instead. */
    public void handleTouch(View entryContainer, MotionEvent event, boolean z) {
        if (event.getAction() == MotionEvent.ACTION_UP && isShowing()) {
            dismiss();
        }
    }
}
