/*
 * Builds the page for a status posted by someone else; all of its behaviour comes from
 * StatusContentRenderer, including showDetails, which does nothing.
 */
package com.mivevia.statusplayback.content;

import android.view.View;

import com.mivevia.ActivityLauncher;
import com.mivevia.LocaleInfo;
import com.mivevia.MediaManager;
import com.mivevia.core.Clock;
import com.mivevia.data.ContentStore;
import com.mivevia.data.StatusList;
import com.mivevia.protocol.Message2;
import com.mivevia.statusplayback.PlaybackSettings;
import com.mivevia.statusplayback.StatusPlaybackProgressView;

/**
 * The page of a contact's status.
 */
public final class ContactStatusRenderer extends StatusContentRenderer {
   public ContactStatusRenderer(ActivityLauncher localeHelper, MediaManager mediaManager, StatusList viewReceipts, LocaleInfo dateUtils, Clock clock, ContentStore contentStore, PlaybackSettings playbackSettings, View view, StatusPlaybackProgressView progressView, Message2 message, Callback listener) {
      // The base constructor picks the content by media type and adds the caption views to view,
      // which must be a ViewGroup.
      super(localeHelper, view, progressView, message, listener);
   }
}
