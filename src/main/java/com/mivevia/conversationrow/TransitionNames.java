/*
 * Builds one transition name per media id; e.g. id "m1" gives "thumb-transition-m1".
 */
package com.mivevia.conversationrow;

/**
 * The shared-element transition names of media thumbnails.
 */
public final class TransitionNames {
    private TransitionNames() {
    }

    public static String forMediaId(String mediaId) {
        return "thumb-transition-" + mediaId;
    }
}
