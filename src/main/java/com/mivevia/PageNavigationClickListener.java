/*
 * Switches the emoji pager to the page belonging to the tapped tab.
 */
package com.mivevia;

import android.view.View;


public final class PageNavigationClickListener implements View.OnClickListener {
    private final ActivityLauncher launcher;
    private final EmojiPicker picker;
    private final EmojiPicker.Tab page;

    public PageNavigationClickListener(EmojiPicker picker, ActivityLauncher launcher, EmojiPicker.Tab page) {
        this.picker = picker;
        this.launcher = launcher;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        EmojiPicker picker = this.picker;
        ActivityLauncher launcher = this.launcher;
        EmojiPicker.Tab page = this.page;
        // Tab positions are mirrored when the layout is not left-to-right
        int index = launcher.isLeftToRight() ? page.position : picker.tabs.length - 1 - page.position;
        picker.pager.selectPage(index, true);
    }
}
