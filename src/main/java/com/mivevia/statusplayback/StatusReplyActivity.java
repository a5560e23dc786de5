/*
 * Fullscreen MessageReplyActivity whose reply entry is shifted up to stay above the keyboard and
 * any showing emoji popup. Every global layout pass repositions the entry at once. The same pass
 * also re-posts repositionTask after the long animation time, so the entry settles again once the
 * window has finished resizing. The listener is attached in onCreate only when rootView exists,
 * and in onDestroy it is removed together with any pending task.
 */
package com.mivevia.statusplayback;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mivevia.MessageReplyActivity;

public class StatusReplyActivity extends MessageReplyActivity {
   /**
    * Reused buffer for the visible display frame, so no Rect is allocated per layout pass.
    */
   private final Rect windowFrame = new Rect();
   public final Runnable repositionTask = () -> {
      repositionReplyBar(this);
   };
   private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public final void onGlobalLayout() {
         StatusReplyActivity.repositionReplyBar(StatusReplyActivity.this);
         StatusReplyActivity.this.rootView.removeCallbacks(StatusReplyActivity.this.repositionTask);
         // Removing the task before posting keeps at most one run pending, timed from the latest
         // layout.
         StatusReplyActivity.this.rootView.postDelayed(StatusReplyActivity.this.repositionTask, (long)StatusReplyActivity.this.getResources().getInteger(android.R.integer.config_longAnimTime));
      }
   };

   // Moves the reply entry to sit above the keyboard and, if showing, the emoji popup.
   public static void repositionReplyBar(StatusReplyActivity activity) {
      activity.rootView.getWindowVisibleDisplayFrame(activity.windowFrame);
      int frameHeight = activity.windowFrame.height();
      // Worked example: a 1000-pixel frame and a 120-pixel entry give a limit of 880. A 300-pixel
      // popup lowers the target to 580. With rootView at screen y 50 the target becomes 530, and
      // an entry laid out at top 900 gets an offset of -370, which moves it up.
      int entryLimit = frameHeight - activity.entry.getMeasuredHeight();
      int popupHeight;
      if (activity.emojiPopup != null && activity.emojiPopup.isShowing()) {
         popupHeight = activity.emojiPopup.popupHeight;
      } else {
         popupHeight = 0;
      }

      int targetTop = entryLimit - popupHeight;
      int[] location = new int[2];
      // The screen position of rootView converts the target from frame coordinates into rootView
      // coordinates.
      activity.rootView.getLocationOnScreen(location);
      int relativeTop = targetTop - location[1];
      // Translation leaves getTop at the laid-out position, so each call recomputes from the same
      // base instead of adding to the previous shift.
      int offset = relativeTop - activity.entry.getTop();
      ViewCompat.setTranslationY(activity.entry, (float)offset);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Fullscreen, with translucent navigation and status bars where supported.
      this.getWindow().setFlags(1024, 1024);
      if (Build.VERSION.SDK_INT >= 19) {
         this.getWindow().setFlags(134217728, 134217728);
         this.getWindow().setFlags(67108864, 67108864);
      }

      super.onCreate(savedInstanceState);
      View root = this.rootView;
      if (root != null) {
         if (Build.VERSION.SDK_INT >= 16) {
            // Value 4 is SYSTEM_UI_FLAG_FULLSCREEN, which hides the status bar.
            root.setSystemUiVisibility(4);
         }

         this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (this.rootView != null) {
         // Detaching here stops layout passes and the delayed task from touching views after the
         // activity is destroyed.
         this.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
         this.rootView.removeCallbacks(this.repositionTask);
      }

   }
}
