/*
 * Shows a photo status in a zoomable PhotoView and times it with a StatusTimer whose length is
 * fixed in the constructor from the sender and the caption. onBind restarts the timer from zero,
 * installs a PhotoProgressProvider and reports playback start. onHide and onUnbind pause the
 * timer, and onShow resumes it. A pinch pauses the host and hides its controls, and lifting the
 * finger restores both and resets the zoom. loadImage fetches the image through ThumbnailLoader,
 * sized to the window's longer side.
 */
package com.mivevia.statusplayback.content;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.mivevia.PhotoView;
import com.mivevia.StatusController;
import com.mivevia.emoji.EmojiFormatter;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.ThumbnailLoader;

final class PhotoStatusContent extends StatusContent {
   boolean isScaling;
   private final ThumbnailLoader imageLoader = ThumbnailLoader.getInstance();
   final StatusTimer timer;
   final PhotoView photoView;

   PhotoStatusContent(StatusContentHost host, StatusController controller) {
      super(host, controller);
      String text = this.host.message.mediaCaption;
      // The user's own statuses keep this 4500 ms base, and one fixed remoteResource gets 6750 ms.
      long duration = 4500L;
      if ("0@s.whatsapp.net".equals(this.host.message.remoteResource)) {
         duration = 6750L;
      } else if (!this.host.message.key.fromMe) {
         // Example: a 22-character caption gives sqrt(22/89) ≈ 0.497, so 4500 + 1491 = 5991 ms. A
         // caption of 89 or more characters gives 7500 ms, and an empty caption stays at 4500 ms.
         int length;
         if (TextUtils.isEmpty(text)) {
            length = 0;
         } else {
            length = EmojiFormatter.countCharacters(text);
         }

         // Longer captions keep the status up to three seconds longer.
         duration = (long) ((length >= 89 ? 1.0 : Math.sqrt(length / 89.0)) * 3000.0 + 4500.0);
      }

      this.timer = new StatusTimer(duration);
      this.photoView = new PhotoView(this.getContext()) {
         @Override
         public final boolean onScaleBegin(ScaleGestureDetector detector) {
            PhotoStatusContent.this.host.setControlsHidden(true, true);
            PhotoStatusContent.this.host.pause();
            PhotoStatusContent.this.isScaling = true;
            // Keeps the parent from intercepting the pinch, for instance as a swipe, while
            // zooming.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return super.onScaleBegin(detector);
         }

         @Override
         public final boolean onTouchEvent(MotionEvent event) {
            int actionMasked = event.getActionMasked();
            // Action 1 is ACTION_UP and 3 is ACTION_CANCEL. Any single-finger lift, even without a
            // pinch, or a cancel during a pinch releases the parent, shows the controls, resumes
            // the host and snaps the zoom back.
            if (actionMasked == 1 && event.getPointerCount() == 1 || PhotoStatusContent.this.isScaling && actionMasked == 3) {
               PhotoStatusContent.this.isScaling = false;
               this.getParent().requestDisallowInterceptTouchEvent(false);
               PhotoStatusContent.this.host.showControls();
               PhotoStatusContent.this.host.resume();
               this.resetZoom();
            }

            return super.onTouchEvent(event);
         }
      };
      this.photoView.setInitialFitTolerance(0.2F);
      this.photoView.setZoomable(true);
      this.photoView.setDoubleTapToZoomEnabled(false);
      this.photoView.setIsLongpressEnabled(false);
   }

   @Override
   public final void onBind() {
      // setElapsed(0) clears earlier progress before start, so a photo that is bound again runs
      // its full duration.
      this.timer.setElapsed(0L);
      this.timer.start();
      this.setProgressProvider(new PhotoProgressProvider(this));
      this.startPlayback();
   }

   @Override
   final void onHide() {
      this.timer.pause();
   }

   @Override
   final void onReset() {
   }

   @Override
   final void onShow() {
      this.timer.start();
   }

   @Override
   public final void onUnbind() {
      this.timer.pause();
   }

   @Override
   public final View createView() {
      return this.photoView;
   }

   @Override
   final void loadImage() {
      View decorView = ((Activity) this.photoView.getContext()).getWindow().getDecorView();
      // Using the longer side of the decor view gives the same target size in portrait and
      // landscape.
      int size = Math.max(decorView.getWidth(), decorView.getHeight());
      this.imageLoader.load(this.host.message, this.photoView, new ThumbnailLoader.Callback() {
         @Override
         public final int getTargetSize() {
            return size;
         }

         @Override
         public final void onPlaceholder(View view) {
            PhotoStatusContent.this.photoView.clear();
         }

         @Override
         public final void onLoaded(View view, Bitmap bitmap, Message2 message) {
            PhotoStatusContent.this.photoView.setPhoto(bitmap);
         }
      });
   }
}
