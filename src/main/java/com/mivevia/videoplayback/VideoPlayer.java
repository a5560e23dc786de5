/*
 * Abstract video player whose factory methods pick a concrete implementation by platform level and
 * by the state of a message's download. Subclasses implement playback and report back through
 * three optional hooks: a completion listener, a source listener and a content holder whose
 * content is told of state changes. Each notify method does nothing while its hook is unset.
 */
package com.mivevia.videoplayback;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.mivevia.AppSettings;
import com.mivevia.MediaDownloadManager;
import com.mivevia.MediaDownloadTask;
import com.mivevia.protocol.Message2;
import com.mivevia.statusplayback.content.StatusPlaybackContent;
import com.lanvedor.MediaData;
import com.lanvedor.util.Preconditions;

public abstract class VideoPlayer {
    public CompletionListener completionListener;
    public ContentHolder contentHolder;
    public SourceListener sourceListener;

    public interface CompletionListener {
        void onCompletion(VideoPlayer videoPlayer);
    }

    public static final class ContentHolder {
        public final StatusPlaybackContent content;

        public ContentHolder(StatusPlaybackContent content) {
            this.content = content;
        }
    }

    public interface SourceListener {
        void onSource(String value, boolean flag);
    }

    public abstract int getDuration();

    public abstract int getPosition();

    public abstract View getView();

    public abstract boolean isPlaying();

    public abstract boolean isReady();

    public abstract void pause();

    public abstract void release();

    public abstract void resume();

    public abstract void seekTo(int position);

    public abstract void setPlaying(boolean playing);

    public abstract void start();

    public VideoPlayer() {
    }

    /**
     * Passes the value and flag unchanged to the source listener.
     */
    final void notifySource(String value, boolean flag) {
        if (this.sourceListener != null) {
            this.sourceListener.onSource(value, flag);
        }
    }

    public static VideoPlayer createForPath(Context context, String path) {
        // SDK 16 and above get ExoVideoPlayer; older platforms fall back to LegacyVideoPlayer.
        if (Build.VERSION.SDK_INT >= 16) {
            return new ExoVideoPlayer(context, path);
        }
        return new LegacyVideoPlayer(context, path);
    }

    public static VideoPlayer createForMessage(Context context, MediaDownloadManager downloadManager, Message2 message) {
        VideoPlayer videoPlayer;
        // The lookup below uses the checked media data; the task it returns can be null, which the
        // condition handles.
        MediaData mediaData = Preconditions.checkNotEmpty(message.getMediaData());
        MediaDownloadTask downloadTask = downloadManager.getTask(mediaData);
        // Play a received video that is still downloading straight from the download
        if (message.key.fromMe || !mediaData.transferring || downloadTask == null || downloadTask.streamingSource == null || Build.VERSION.SDK_INT < 16) {
            // Reaching here means a streaming condition failed: fromMe set, not transferring, no
            // task or streaming source, or SDK below 16. A session is used only on SDK 16+, for
            // mediaWaType 3 with sessionPlaybackEnabled or 13 with
            // sessionPlaybackEnabledSecondary; every other case plays the file by its absolute
            // path.
            boolean useSession = Build.VERSION.SDK_INT >= 16 && ((message.mediaWaType == 3 && AppSettings.sessionPlaybackEnabled) || (message.mediaWaType == 13 && AppSettings.sessionPlaybackEnabledSecondary));
            if (useSession) {
                PlaybackSession playbackSession = new PlaybackSession((Activity) context, mediaData.file);
                playbackSession.fromMessage = true;
                videoPlayer = playbackSession;
            } else {
                videoPlayer = createForPath(context, mediaData.file.getAbsolutePath());
            }
        } else {
            // The streaming player is built from the whole message rather than from a file path.
            videoPlayer = new StreamingVideoPlayer(context, message);
        }
        return videoPlayer;
    }

    /**
     * The completion listener receives this player itself as its argument.
     */
    public final void notifyCompletion() {
        if (this.completionListener != null) {
            this.completionListener.onCompletion(this);
        }
    }

    /**
     * State changes reach the held content only while a content holder is set.
     */
    final void notifyStateChanged() {
        if (this.contentHolder != null) {
            this.contentHolder.content.onVideoStateChanged();
        }
    }
}
