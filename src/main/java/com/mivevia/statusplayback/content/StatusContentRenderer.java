/*
 * Builds a status page: the constructor picks the content object for the status and lays a caption
 * strip over the view. setActive switches playback on and off: activating binds the content, marks
 * the page as current and starts a 50 ms progress loop, while deactivating stops the loop before
 * unbinding. pause and resume control the content in between, and the touch listeners feed onTap
 * to pause, resume or skip. Together the flags active, paused, finished and held decide which of
 * these calls take effect.
 */
package com.mivevia.statusplayback.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivevia.ActivityLauncher;
import com.mivevia.StatusController;
import com.mivevia.protocol.Message2;
import com.mivevia.statusplayback.StatusPlaybackProgressView;

/**
 * One status's page: its content (photo, video or text by the status's media type), its caption,
 * and the playback of the content while the page is the active one. While active it reads the
 * content's progress every 50 ms, reports it, and moves on when it reaches 100.
 */
public abstract class StatusContentRenderer extends StatusContentHost {
   public final View rootView;
   public final StatusContent content;
   public final CaptionView captionView;
   public final View captionBackground;
   /** The jids the caption mentions. */
   public final java.util.List<String> captionExtras;
   /**
    * Every report the page makes goes to this callback.
    */
   final Callback callback;
   /**
    * True between setActive(true) and setActive(false); the progress loop and pause both check it.
    */
   boolean active;
   /**
    * Makes onContentFinished report only once per activation; cleared on activation.
    */
   boolean finished;
   /**
    * Set by a press and by showDetails, and cleared by resume and onTap; isHeld exposes it.
    */
   boolean held;

   /**
    * What the page reports to its owner; the result of skip says whether the page moved, and onTap
    * resumes if it did not.
    */
   public interface Callback {
      void onViewed();

      void onProgress(float percent);

      void onMessageStarted(Message2 message);

      void onContentStarted(Object content);

      boolean skip(boolean forward);

      void onFinished();

      void onMessageFinished(Message2 message);

      void onContentFinished(Object content);

      void showControls();

      void hideControls();
   }

   /** The caption line under the content; gone while there is no caption. */
   public static final class CaptionView extends TextView {
      public CaptionView(Context context) {
         super(context);
         this.setTextColor(Color.WHITE);
         this.setGravity(Gravity.CENTER);
      }

      public void bindCaption(CharSequence caption, java.util.List<String> mentions) {
         this.setText(caption);
         // An empty or null caption hides the line.
         this.setVisibility(TextUtils.isEmpty(caption) ? View.GONE : View.VISIBLE);
      }
   }

   private final Runnable progressTick = new Runnable() {
      @Override
      public void run() {
         // Ends the loop when the page was deactivated between posts.
         if (!StatusContentRenderer.this.active) {
            return;
         }
         StatusPlaybackProgressView.ProgressProvider provider = StatusContentRenderer.this.progressView.getProgressProvider();
         // Without a provider nothing is reported, but the loop keeps running.
         if (provider != null) {
            float progress = provider.getProgress();
            StatusContentRenderer.this.callback.onProgress(progress);
            StatusContentRenderer.this.progressView.invalidate();
            // At 100 the content is told to finish, and onContentFinished reports that only once.
            if (progress >= 100.0F) {
               StatusContentRenderer.this.content.finish();
            }
         }
         // Reposts itself every 50 ms while the page is active.
         StatusContentRenderer.this.handler.postDelayed(this, 50L);
      }
   };

   StatusContentRenderer(ActivityLauncher activityLauncher, View view, StatusPlaybackProgressView progressView, Message2 message, Callback callback) {
      super(activityLauncher, view, progressView, message);
      // These are set before the content is built, since the content receives this host.
      this.rootView = view;
      this.callback = callback;
      this.captionExtras = message.mentionedJids;
      StatusController controller = StatusController.getInstance();
      // Type 1 gets PhotoStatusContent, 3 or 13 gets VideoStatusContent, and any other type gets
      // TextStatusContent.
      if (message.mediaWaType == 1) {
         this.content = new PhotoStatusContent(this, controller);
      } else if (message.mediaWaType == 3 || message.mediaWaType == 13) {
         this.content = new VideoStatusContent(this, controller);
      } else {
         this.content = new TextStatusContent(this, controller);
      }
      Context context = view.getContext();
      this.captionBackground = new View(context);
      // ARGB with alpha 0x80, which is half-transparent black.
      this.captionBackground.setBackgroundColor(0x80000000);
      this.captionView = new CaptionView(context);
      // -1 and -2 are MATCH_PARENT wide and WRAP_CONTENT high, pinned to the bottom; the
      // background is added first, so the caption draws over it.
      FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
      ((ViewGroup) view).addView(this.captionBackground, bottom);
      ((ViewGroup) view).addView(this.captionView, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
   }

   public final View findView(int id) {
      return this.rootView.findViewById(id);
   }

   public void setUp() {
      // Loads the content's image without starting playback; setActive does that.
      this.content.loadImage();
   }

   public final void setInsets(Rect insets) {
      // Keeps the caption inside the given insets on the left, right and bottom; the top inset is
      // ignored.
      this.captionView.setPadding(insets.left, 0, insets.right, insets.bottom);
   }

   public final boolean isHeld() {
      return this.held;
   }

   public final void setActive(boolean active) {
      // Repeated calls with the same value do nothing, so each bind stays paired with one unbind.
      if (active == this.active) {
         return;
      }
      this.active = active;
      if (active) {
         // A fresh activation can finish and be paused again.
         this.finished = false;
         this.paused = false;
         // Marks this status as the current one for isCurrentStatus.
         StatusController.getInstance().current = this.message.key;
         this.content.registerHost();
         this.callback.onMessageStarted(this.message);
         // The content is bound after the start is reported and before the first tick is posted.
         this.content.onBind();
         this.handler.post(this.progressTick);
      } else {
         // The loop stops before the content unbinds, so no tick runs against unbound content.
         this.handler.removeCallbacks(this.progressTick);
         this.content.onUnbind();
         this.content.unregisterHost();
         this.started = false;
         this.callback.onMessageFinished(this.message);
      }
   }

   @Override
   public final void pause() {
      // Acts only once: a second pause, or a pause on an inactive page, leaves the content alone.
      if (this.active && !this.paused) {
         this.paused = true;
         this.content.onHide();
      }
   }

   @Override
   public final void resume() {
      // held is cleared even on an inactive page, but onShow runs only while the page is active.
      if (this.paused) {
         this.paused = false;
         this.held = false;
         if (this.active) {
            this.content.onShow();
         }
      }
   }

   /** Opens what the page has to tell about the status; a contact's status has nothing more. */
   public void showDetails() {
   }

   public void release() {
      // Deactivates first, so the content is unbound before it is reset.
      this.setActive(false);
      this.content.onReset();
   }

   @Override
   final void setControlsHidden(boolean hidden, boolean animate) {
      if (hidden) {
         this.callback.hideControls();
      } else {
         this.callback.showControls();
      }
   }

   @Override
   final void showControls() {
      this.callback.showControls();
   }

   @Override
   final void onContentStarted() {
      // The start is reported first, and then the status counts as viewed.
      this.callback.onContentStarted(this.content);
      this.callback.onViewed();
   }

   @Override
   final void onContentFinished() {
      // Ignored on an inactive page and after the first report, so a second finish or a late
      // AdvanceStatusRunnable does nothing.
      if (this.active && !this.finished) {
         this.finished = true;
         this.callback.onContentFinished(this.content);
         this.callback.onFinished();
      }
   }

   /** A tap: a short one skips back on the left third and forward elsewhere; a long press only resumes. */
   final void onTap(float x, int width, long pressMs) {
      // held is cleared before anything is decided.
      this.held = false;
      // A width of 1080 gives a third of 360: x 200 in 300 ms calls skip(false) and x 700 calls
      // skip(true); a press of 500 ms or more, or a skip that returns false, resumes instead.
      if (pressMs >= 500L || !this.callback.skip(x >= width / 3.0F)) {
         this.resume();
      }
   }
}
