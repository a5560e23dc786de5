/*
 * Runs when the status dialog's emoji popup is dismissed. It sets the window's soft input mode to
 * 1, which is SOFT_INPUT_STATE_UNCHANGED, and closes emoji search if it is still showing.
 */
package com.mivevia;

import com.mivevia.emoji.search.EmojiSearchController;


public final class ShowKeyboardRunnable implements Runnable {
    private final StatusEditDialog dialog;
    private final EmojiSearchController searchController;

    public ShowKeyboardRunnable(StatusEditDialog dialog, EmojiSearchController searchController) {
        this.dialog = dialog;
        this.searchController = searchController;
    }

    @Override
    public final void run() {
        StatusEditDialog dialog = this.dialog;
        EmojiSearchController searchController = this.searchController;
        dialog.getWindow().setSoftInputMode(1);
        if (searchController.isSearchVisible()) {
            searchController.closeSearch(true);
        }
    }
}
