/*
 * Shows a text status as one centred, large white TextView on a fixed purple background, timed by
 * a StatusTimer. Binding restarts the timer from zero, installs a progress provider and starts
 * playback; hiding or unbinding pauses the timer and showing resumes it.
 */
package com.mivevia.statusplayback.content;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mivevia.StatusController;

/**
 * A text status: its text, white on a coloured page, shown for the default time.
 */
final class TextStatusContent extends StatusContent {
   final StatusTimer timer = new StatusTimer();
   private final TextView textView;

   TextStatusContent(StatusContentHost host, StatusController controller) {
      super(host, controller);
      this.textView = new TextView(this.getContext());
      this.textView.setGravity(Gravity.CENTER);
      this.textView.setTextColor(Color.WHITE);
      this.textView.setBackgroundColor(0xFF5E35B1);
      this.textView.setTextSize(28.0F);
      this.textView.setText(this.host.message.getData());
   }

   @Override
   void onBind() {
      this.timer.setElapsed(0L);
      this.timer.start();
      // Progress is the elapsed share of the timer's duration as a percentage, capped at 100: with
      // 5000 ms, 2500 ms elapsed gives 50, and 6000 ms still gives 100.
      this.setProgressProvider(() -> Math.min(100.0F, this.timer.getElapsedMs() * 100.0F / this.timer.durationMs));
      this.startPlayback();
   }

   @Override
   void onUnbind() {
      this.timer.pause();
   }

   @Override
   void onHide() {
      this.timer.pause();
   }

   @Override
   void onShow() {
      this.timer.start();
   }

   @Override
   void onReset() {
   }

   @Override
   public View createView() {
      return this.textView;
   }

   @Override
   void loadImage() {
   }

   /** The text is the status itself: no caption under it. */
   @Override
   public boolean hidesCaption() {
      return true;
   }
}
