/*
 * Builds the page for one of the user's own statuses and adds a viewers panel to the base page.
 * showDetails fills the panel from ReceiptStore each time it runs, and release stops the panel
 * before the base page is deactivated.
 */
package com.mivevia.statusplayback.content;

import android.view.View;
import android.view.ViewGroup;

import com.mivevia.ActivityLauncher;
import com.mivevia.LocaleInfo;
import com.mivevia.MediaManager;
import com.mivevia.core.Clock;
import com.mivevia.data.ContentStore;
import com.mivevia.data.ReceiptStore;
import com.mivevia.data.StatusList;
import com.mivevia.media.MediaJobManager;
import com.mivevia.protocol.Message2;
import com.mivevia.statusplayback.PlaybackSettings;
import com.mivevia.statusplayback.StatusPlaybackProgressView;
import com.mivevia.statusplayback.StatusViewersPanel;

import java.util.Map;

/**
 * The page of one of the user's own statuses; its details are who viewed it.
 */
public final class OwnStatusRenderer extends StatusContentRenderer {
   /**
    * Null until showDetails first runs, then reused for the rest of the page's life.
    */
   public StatusViewersPanel viewersPanel;

   public OwnStatusRenderer(ActivityLauncher localeHelper, MediaManager mediaManager, StatusList viewReceipts, LocaleInfo dateUtils, Clock clock, MediaJobManager mediaCache, ContentStore contentStore, PlaybackSettings playbackSettings, View view, StatusPlaybackProgressView progressView, Message2 message, Callback listener) {
      super(localeHelper, view, progressView, message, listener);
   }

   /** Holds playback and lists the contacts who read the status, with when. */
   @Override
   public void showDetails() {
      // pause does nothing unless the page is active and not already paused; held is set either
      // way, and resume clears it.
      this.pause();
      this.held = true;
      if (this.viewersPanel == null) {
         // rootView is the view the page was built on, which the base constructor already uses as
         // a ViewGroup.
         this.viewersPanel = new StatusViewersPanel((ViewGroup) this.rootView);
      }
      // Cleared first so that repeated calls do not stack duplicate rows.
      this.viewersPanel.viewersAdapter.viewers.clear();
      for (Map.Entry<String, Long> viewer : ReceiptStore.getInstance().getReadTimes(this.message.key).entrySet()) {
         // Each row pairs a reader's key with the read time stored for this status's key.
         this.viewersPanel.viewersAdapter.viewers.add(new StatusViewersPanel.ViewerEntry(viewer.getKey(), viewer.getValue()));
      }
      this.viewersPanel.viewersAdapter.notifyDataSetChanged();
      this.viewersPanel.scheduleRefresh();
   }

   /** The panel's owner unregisters its listener and stops its refreshes. */
   @Override
   public void release() {
      // Null when showDetails never ran, so there is nothing to stop.
      if (this.viewersPanel != null) {
         this.viewersPanel.paused = true;
         this.viewersPanel.statusUpdates.unregisterListener(this.viewersPanel.statusUpdateListener);
      }
      // Only after the panel is stopped is the base page deactivated and its content reset.
      super.release();
   }
}
