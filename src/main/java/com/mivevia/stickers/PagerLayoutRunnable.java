/*
 * Runs after layout and resizes the store's view pager to stretch from its current top down to the
 * given screen height.
 */
package com.mivevia.stickers;

import android.view.ViewGroup;

/** Once laid out, the pages reach the bottom of the screen when the sheet is fully open. */
final class PagerLayoutRunnable implements Runnable {
    private final StickerStoreDialogFragment fragment;
    private final int screenHeight;

    PagerLayoutRunnable(StickerStoreDialogFragment fragment, int screenHeight) {
        this.fragment = fragment;
        this.screenHeight = screenHeight;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = fragment.viewPager.getLayoutParams();
        // Needs the pager laid out, since getTop is 0 before layout: a 1920 px screen with the top
        // at 400 gives 1520.
        params.height = screenHeight - fragment.viewPager.getTop();
        fragment.viewPager.setLayoutParams(params);
    }
}
