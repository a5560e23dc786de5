/*
 * Lets a video status page be told each time its player's state changes.
 */
package com.mivevia.statusplayback.content;

/**
 * A status page that shows a video player and follows its state.
 */
public interface StatusPlaybackContent {
    void onVideoStateChanged();
}
