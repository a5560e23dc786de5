/*
 * Click listener that dismisses the sticker store fragment it holds, whichever view was clicked.
 */
package com.mivevia.stickers;

import android.view.View;

/** The store's back arrow closes it. */
final class NavigationClickListener implements View.OnClickListener {
    private final StickerStoreDialogFragment fragment;

    NavigationClickListener(StickerStoreDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
