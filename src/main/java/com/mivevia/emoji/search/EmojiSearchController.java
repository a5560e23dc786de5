/*
 * Ties a search container to a popup. show opens the container passed to it and then tells
 * searchCallback, while closeSearch and isSearchVisible look only at the container given to the
 * constructor. A pick goes from the container straight to listener, which can be set or replaced
 * at any time before a tap.
 */
package com.mivevia.emoji.search;

import android.app.Activity;
import android.view.View;

import com.mivevia.EmojiPopup;

/**
 * Opens and closes the emoji search of a popup, and tells searchCallback when it opens.
 */
public class EmojiSearchController {
    public final EmojiSearchContainer emojiSearchContainer;
    public final EmojiPopup popup;
    public final Activity activity;
    public SearchCallback searchCallback;
    /** Gets the emoji picked in the search. */
    public EmojiSearchListener listener;

    public EmojiSearchController(EmojiSearchContainer emojiSearchContainer, EmojiPopup popup, Activity activity) {
        this.emojiSearchContainer = emojiSearchContainer;
        this.popup = popup;
        this.activity = activity;
    }

    /**
     * searchCallback is told only after the container has been opened and made visible.
     */
    public void show(EmojiSearchContainer container, EmojiPopup popup, Activity activity, EmojiSearchManager manager) {
        container.open(manager, this);
        if (searchCallback != null) {
            searchCallback.onSearchOpened();
        }
    }

    public void closeSearch(boolean logSession) {
        // A container that is already hidden is left alone.
        if (emojiSearchContainer.getVisibility() == View.VISIBLE) {
            emojiSearchContainer.close();
        }
    }

    public boolean isSearchVisible() {
        return emojiSearchContainer.getVisibility() == View.VISIBLE;
    }

    public interface EmojiSearchListener {
        void onEmojiSelected(com.mivevia.emoji.EmojiSearchResult result);
    }

    public interface SearchCallback {
        void onSearchOpened();
    }

    /** What a popup's search button opens: this controller's search in its container. */
    public static final class SearchRequest {
        public final EmojiSearchController controller;
        public final EmojiSearchContainer container;
        public final EmojiPopup popup;
        public final Activity activity;

        public SearchRequest(EmojiSearchController controller, EmojiSearchContainer container, EmojiPopup popup, Activity activity) {
            this.controller = controller;
            this.container = container;
            this.popup = popup;
            this.activity = activity;
        }
    }
}
