/*
 * Forwards an emoji picked from search results to the status dialog's emojiListener, which inserts
 * its code points into the dialog's edit text.
 */
package com.mivevia;

import com.mivevia.emoji.EmojiSearchResult;
import com.mivevia.emoji.search.EmojiSearchController;


final class EmojiSearchResultListener implements EmojiSearchController.EmojiSearchListener {
    private final StatusEditDialog dialog;

    EmojiSearchResultListener(StatusEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onEmojiSelected(EmojiSearchResult emojiSearchResult) {
        this.dialog.emojiListener.onEmojiSelected(emojiSearchResult.codePoints);
    }
}
