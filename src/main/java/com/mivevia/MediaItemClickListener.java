/*
 * Click handler for one chat-info media item; it opens the item through MediaView.createIntent.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

import com.mivevia.protocol.Message2;

/**
 * Opens a media card's item as the media gallery opens it: an image in the viewer, a video or GIF
 * in the video player.
 */
final class MediaItemClickListener implements View.OnClickListener {
    private final ChatInfoActivity activity;
    private final Message2 message;

    MediaItemClickListener(ChatInfoActivity activity, Message2 message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        // The chat's jid is read from the activity at click time; origin 3 is passed on as given.
        Intent intent = MediaView.createIntent(this.message, this.activity.getJid(), this.activity, view, 3);
        this.activity.startActivity(intent);
    }
}
