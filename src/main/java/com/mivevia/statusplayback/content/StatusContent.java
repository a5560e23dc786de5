/*
 * Abstract base for the content of one status page, holding the StatusContentHost and
 * StatusController it was built with. Subclasses supply the view, loadImage and the lifecycle
 * hooks onBind, onShow, onHide, onReset and onUnbind. The base gives defaults for interactivity,
 * loading, skipping, footer and caption. startPlayback marks the host started and notifies its
 * playback observer. finish clears the progress bar's provider and, unless the host is paused,
 * posts an AdvanceStatusRunnable to the host's handler.
 */
package com.mivevia.statusplayback.content;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.mivevia.ActivityLauncher;
import com.mivevia.StatusController;
import com.mivevia.statusplayback.StatusPlaybackProgressView;

/**
 * Base class for a single status shown by the playback page.
 */
public abstract class StatusContent {
   /**
    * Shared page state read by subclasses: the content and progress views, the handler, the paused
    * and started flags, and the message shown.
    */
   final StatusContentHost host;
   final StatusController controller;

   StatusContent(StatusContentHost host, StatusController controller) {
      this.host = host;
      this.controller = controller;
   }

   final Context getContext() {
      return this.host.contentView.getContext();
   }

   void adjustBounds(Rect bounds) {
   }

   public boolean isInteractive() {
      return false;
   }

   public boolean isLoading() {
      return false;
   }

   public boolean isSkippable() {
      return true;
   }

   abstract void onBind();

   abstract void onUnbind();

   abstract void onHide();

   public void onPausedChanged(boolean paused) {
   }

   abstract void onReset();

   abstract void onShow();

   public abstract View createView();

   /**
    * By default this calls createView on every call. Subclasses such as PhotoStatusContent that
    * return one stored view hand back the same view each time.
    */
   public View getDisplayView() {
      return this.createView();
   }

   final void setProgressProvider(StatusPlaybackProgressView.ProgressProvider provider) {
      this.host.progressView.setProgressProvider(provider);
   }

   abstract void loadImage();

   final ActivityLauncher getTarget() {
      return this.host.activityLauncher;
   }

   void registerHost() {
      StatusContentHost host = this.host;
      host.playbackObserver.register(host);
   }

   void unregisterHost() {
      StatusContentHost host = this.host;
      host.playbackObserver.unregister(host);
   }

   /**
    * True when StatusContentHost.isCurrentStatus matches the host's message against the
    * controller.
    */
   final boolean isCurrent() {
      return StatusContentHost.isCurrentStatus(this.controller, this.host.message);
   }

   boolean isFrozen() {
      return false;
   }

   public final void startPlayback() {
      StatusContentHost host = this.host;
      host.started = true;
      host.playbackObserver.onStarted();
   }

   final void finish() {
      this.setProgressProvider((StatusPlaybackProgressView.ProgressProvider) null);
      StatusContentHost host = this.host;
      // When the host is paused, no advance is posted; the progress provider is cleared in both
      // cases.
      if (!host.paused) {
         host.handler.post(new AdvanceStatusRunnable(host));
      }

   }

   /** The page's view of this content: its display view. */
   public View getView() {
      return this.getDisplayView();
   }

   /** The view whose click skips the status. */
   public View getClickTarget() {
      return this.getView();
   }

   public void setFullscreen(boolean fullscreen) {
   }

   /** Whether the page shows its footer (reply or viewers) under this content. */
   public boolean hasFooter() {
      return true;
   }

   /** Whether the content shows the status's caption itself. */
   public boolean hidesCaption() {
      return false;
   }
}
