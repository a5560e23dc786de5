/*
 * Hands the message's media file to ExoVideoPlayer and looks up that media's download task for its
 * streaming DownloadState, which the readiness check joins with the player's own ready state.
 */
package com.mivevia.videoplayback;

import android.content.Context;

import com.mivevia.protocol.Message2;
import com.mivevia.streamdownload.DownloadState;

/**
 * Plays a received video from its file while the download is still writing it: it counts as ready
 * only once the download reports that enough is on disk.
 */
final class StreamingVideoPlayer extends ExoVideoPlayer {
    final DownloadState downloadState;

    StreamingVideoPlayer(Context context, Message2 message) {
        super(context, message.getMediaData().file.getAbsolutePath());
        this.downloadState = com.mivevia.MediaDownloadManager.getInstance().getTask(message.getMediaData()).streamingSource;
    }

    @Override
    public boolean isReady() {
        return this.downloadState.playbackReady && super.isReady();
    }
}
