/*
 * Runnable that stops the album row's playback player, when both a session and a player exist, and
 * then clears the row's pending-task reference.
 */
package com.mivevia;

import com.mivevia.videoplayback.PlaybackSession;

public final class ClearVideoPlaybackTask implements Runnable {
    private final ConversationRowAlbum controller;

    public ClearVideoPlaybackTask(ConversationRowAlbum controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        ConversationRowAlbum album = this.controller;
        if (album.playbackSession != null) {
            PlaybackSession session = album.playbackSession;
            if (session.player != null) {
                session.player.stop(true);
            }
        }
        // This is cleared even when there is no session or player, so the row never keeps pointing
        // at a task that has already run.
        album.pendingTask = null;
    }
}
