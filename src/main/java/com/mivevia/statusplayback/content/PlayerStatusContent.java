/*
 * Builds a frame holding the status thumbnail and, once the page is bound, a player view beneath
 * it. onBind chooses a VideoPlayer when the media file is present or a TimedPlayer over the
 * thumbnail, links the player back to this content and starts both; onUnbind tears the player down
 * and shows the thumbnail again. onHide and onShow pause and resume whatever player is bound, and
 * onVideoStateChanged hides the thumbnail once a real player is ready. Subclasses supply the
 * progress provider and the work done on completion.
 */
package com.mivevia.statusplayback.content;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvedor.MediaData;
import com.lanvedor.util.ThumbnailLoader;
import com.mivevia.MediaDownloadManager;
import com.mivevia.MediaDownloadTask;
import com.mivevia.StatusController;
import com.mivevia.protocol.Message2;
import com.mivevia.statusplayback.StatusPlaybackProgressView;
import com.mivevia.videoplayback.VideoPlayer;

/**
 * A status played by a video player over its thumbnail. A video whose file is not on the phone
 * plays as its thumbnail for a fixed time (TimedPlayer).
 */
abstract class PlayerStatusContent extends StatusContent implements StatusPlaybackContent {
   /**
    * Null outside the span from bind to unbind; onHide, onShow and onVideoStateChanged check for
    * that.
    */
   VideoPlayer player;
   final ImageView thumbnailView;
   private final FrameLayout frame;

   PlayerStatusContent(StatusContentHost host, StatusController controller) {
      super(host, controller);
      this.frame = new FrameLayout(this.getContext());
      this.thumbnailView = new ImageView(this.getContext());
      this.thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      // -1 is MATCH_PARENT, so the thumbnail fills the frame.
      this.frame.addView(this.thumbnailView, new FrameLayout.LayoutParams(-1, -1));
   }

   abstract StatusPlaybackProgressView.ProgressProvider createProgressProvider();

   abstract void onCompleted();

   @Override
   void onBind() {
      // MediaDownloadTask decides whether a real player can be built for this status.
      if (MediaDownloadTask.isMediaAvailable(this.host.message)) {
         this.player = VideoPlayer.createForMessage(this.getContext(), MediaDownloadManager.getInstance(), this.host.message);
      } else {
         this.player = new TimedPlayer(this.thumbnailView);
      }
      // The holder is built with this content, linking the player back to it.
      this.player.contentHolder = new VideoPlayer.ContentHolder(this);
      // A TimedPlayer's view is the thumbnail, which is already in the frame, so only a real
      // player's view is added; adding a view that already has a parent would throw.
      if (this.player.getView().getParent() == null) {
         // Index 0 puts the player under the thumbnail, which covers it until onVideoStateChanged
         // hides it.
         this.frame.addView(this.player.getView(), 0, new FrameLayout.LayoutParams(-1, -1));
      }
      // Set before the player starts; onBind itself runs before setActive posts the first progress
      // tick.
      this.setProgressProvider(this.createProgressProvider());
      this.player.start();
      this.startPlayback();
   }

   @Override
   void onUnbind() {
      if (this.player != null) {
         // Completion is handled while the player still exists, before it is released.
         this.onCompleted();
         // The thumbnail stays in the frame; only a real player's view is removed.
         if (this.player.getView() != this.thumbnailView) {
            this.frame.removeView(this.player.getView());
         }
         this.player.release();
         // Cleared so that later hide, show and state calls do nothing until the next bind.
         this.player = null;
      }
      // Undoes onVideoStateChanged, so the next bind starts on the thumbnail again.
      this.thumbnailView.setVisibility(View.VISIBLE);
   }

   @Override
   void onHide() {
      if (this.player != null) {
         this.player.pause();
      }
   }

   @Override
   void onShow() {
      if (this.player != null) {
         this.player.resume();
      }
   }

   @Override
   void onReset() {
   }

   @Override
   public View createView() {
      return this.frame;
   }

   @Override
   void loadImage() {
      // Loads at the loader's own thumbnail size; a placeholder leaves the view empty until the
      // bitmap arrives.
      ThumbnailLoader.getInstance().loadThumbnail(this.host.message, this.thumbnailView, new ThumbnailLoader.Callback() {
         @Override
         public int getTargetSize() {
            return ThumbnailLoader.getInstance().getThumbnailSize();
         }

         @Override
         public void onPlaceholder(View view) {
            PlayerStatusContent.this.thumbnailView.setImageDrawable(null);
         }

         @Override
         public void onLoaded(View view, Bitmap bitmap, Message2 message) {
            PlayerStatusContent.this.thumbnailView.setImageBitmap(bitmap);
         }
      });
   }

   /** A player's state changed: the thumbnail stays up until the picture can show. */
   @Override
   public void onVideoStateChanged() {
      // A TimedPlayer is always ready but its view is the thumbnail, so the thumbnail is hidden
      // only for a real player.
      if (this.player != null && this.player.isReady() && this.player.getView() != this.thumbnailView) {
         this.thumbnailView.setVisibility(View.GONE);
      }
   }

   /**
    * Shows the thumbnail for the timer's time, then reports completion; position and duration are
    * the timer's.
    */
   static final class TimedPlayer extends VideoPlayer {
      /**
       * Position, duration and playing state all come from this timer.
       */
      final StatusTimer timer = new StatusTimer();
      private final View view;
      /**
       * Message 0 on the main thread marks the end of the showing time and is handled by
       * TimerMessageCallback.
       */
      private final Handler handler = new Handler(Looper.getMainLooper(), new TimerMessageCallback(this));

      TimedPlayer(View view) {
         this.view = view;
      }

      final void notifyCompleted() {
         this.notifyCompletion();
      }

      @Override
      public int getDuration() {
         return (int) this.timer.durationMs;
      }

      @Override
      public int getPosition() {
         // Capped at the duration, so a late check never goes past the end.
         return (int) Math.min(this.timer.getElapsedMs(), this.timer.durationMs);
      }

      @Override
      public View getView() {
         return this.view;
      }

      @Override
      public boolean isPlaying() {
         return this.timer.running;
      }

      @Override
      public boolean isReady() {
         return true;
      }

      @Override
      public void pause() {
         // The pending end message is dropped so a paused timer cannot complete; start posts it
         // again.
         this.handler.removeMessages(0);
         this.timer.pause();
      }

      @Override
      public void release() {
         // Release is just a pause, because the thumbnail view belongs to the content and stays.
         this.pause();
      }

      @Override
      public void resume() {
         // Resuming carries on from the elapsed time the timer kept.
         this.start();
      }

      @Override
      public void seekTo(int position) {
         // For example, with durationMs 5000, seeking to 1000 while running reposts the end
         // message 4000 ms out; while paused, only the timer moves.
         this.timer.setElapsed(position);
         if (this.timer.running) {
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, this.timer.durationMs - position);
         }
      }

      @Override
      public void setPlaying(boolean playing) {
         if (playing) {
            this.start();
         } else {
            this.pause();
         }
      }

      @Override
      public void start() {
         // Calling start while running does nothing, so no second end message is posted.
         if (!this.timer.running) {
            this.timer.start();
            // Waits only for the time left: 5000 ms with 2000 ms elapsed waits 3000 ms, and past
            // the end it fires at once.
            this.handler.sendEmptyMessageDelayed(0, Math.max(0L, this.timer.durationMs - this.timer.getElapsedMs()));
         }
      }
   }
}
