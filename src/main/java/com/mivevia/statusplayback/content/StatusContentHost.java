/*
 * Defines the page side of the link between a status page and its content: StatusContentRenderer
 * implements the abstract methods and the content calls them. It also owns the main-thread handler
 * used for the page's progress ticks, and a PlaybackObserver that passes the start of the content
 * on to the page.
 */
package com.mivevia.statusplayback.content;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mivevia.ActivityLauncher;
import com.mivevia.StatusController;
import com.mivevia.protocol.Message2;
import com.mivevia.statusplayback.StatusPlaybackProgressView;

/**
 * What a status's content sees of the page that shows it: the status, the page's view and shared
 * progress bar, its pause state, and the observer told when the content starts.
 */
public abstract class StatusContentHost {
   public final Message2 message;
   public final View contentView;
   final StatusPlaybackProgressView progressView;
   final ActivityLauncher activityLauncher;
   final Handler handler = new Handler(Looper.getMainLooper());
   final PlaybackObserver playbackObserver = new PlaybackObserver();
   /**
    * Cleared by StatusContentRenderer when the page is deactivated.
    */
   public boolean started;
   /**
    * Set and cleared by pause and resume in StatusContentRenderer, and reset when the page becomes
    * active.
    */
   public boolean paused;

   StatusContentHost(ActivityLauncher activityLauncher, View contentView, StatusPlaybackProgressView progressView, Message2 message) {
      this.activityLauncher = activityLauncher;
      this.contentView = contentView;
      this.progressView = progressView;
      this.message = message;
   }

   static boolean isCurrentStatus(StatusController controller, Message2 message) {
      // True when controller.current is this message's key, which StatusContentRenderer.setActive
      // sets.
      return message.key.equals(controller.current);
   }

   abstract void setControlsHidden(boolean hidden, boolean animate);

   abstract void showControls();

   public abstract void pause();

   public abstract void resume();

   /** The content ran to its end: the page moves on. */
   abstract void onContentFinished();

   /** Called when the page's content has started playing. */
   abstract void onContentStarted();

   /** The hosts whose content is showing now; a host is in it from bind to unbind. */
   final class PlaybackObserver {
      /**
       * Set by register and cleared by unregister.
       */
      boolean registered;

      void register(StatusContentHost host) {
         this.registered = true;
      }

      void unregister(StatusContentHost host) {
         this.registered = false;
      }

      void onStarted() {
         // Reports to the host that created this observer.
         onContentStarted();
      }
   }
}
