/*
 * Runnable that resumes the viewer's player; it does nothing when there is no player or the player
 * has finished.
 */
package com.mivevia;

public final class MediaViewPlayTask implements Runnable {
    private final MediaView view;

    public MediaViewPlayTask(final MediaView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (this.view.player != null && !this.view.player.finished) {
            this.view.player.play();
        }
    }
}
