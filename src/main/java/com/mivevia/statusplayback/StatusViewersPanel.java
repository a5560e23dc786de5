/*
 * Panel that lists who viewed a status, with each viewer's avatar, display name and relative view
 * time. The constructor inflates the list layout into the given parent, attaches ViewersAdapter to
 * a RecyclerView and registers a contact-change listener. That listener redraws rows when a listed
 * viewer's contact or name changes. The panel never fills the adapter's viewers list itself.
 * scheduleRefresh posts refreshTask, which redraws every row so relative times stay current and
 * then reschedules itself until paused is set or the list is empty.
 */
package com.mivevia.statusplayback;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevia.ActivityLauncher;
import com.mivevia.AppResources;
import com.mivevia.ContactChangeNotifier;
import com.mivevia.LocaleInfo;
import com.mivevia.RtlLayoutHelper;
import com.mivevia.TextEmojiLabel;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.contact.photos.AvatarLoaderRegistry;
import com.mivevia.core.AppPreferences;
import com.mivevia.core.Clock;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.lanvedor.util.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StatusViewersPanel {
   /**
    * While true, refreshTask neither redraws nor reschedules, so the chain stops; another
    * scheduleRefresh call is needed to restart it.
    */
   public boolean paused;
   final Clock statusFormatter = Clock.getInstance();
   /**
    * Also serves as the queue that refreshTask is posted to and removed from.
    */
   public final ActivityLauncher handler = ActivityLauncher.getInstance();
   final ChatDataStore chatStore = ChatDataStore.getInstance();
   final ContactDisplayNames displayNameResolver = ContactDisplayNames.getInstance();
   final LocaleInfo dateFormatter = LocaleInfo.getInstance();
   public final ContactChangeNotifier statusUpdates = ContactChangeNotifier.instance;
   final View rootView;
   private final AppPreferences settings = AppPreferences.getInstance();
   public final ViewersAdapter viewersAdapter;
   public final TextView emptyView;
   public final TextView headerView;
   public final AvatarLoaderRegistry.AvatarLoader avatarLoader;
   /**
    * A full refresh redraws every row, while a change to one contact redraws only when that
    * contact is listed.
    */
   public final ContactChangeNotifier.ContactChangeListener statusUpdateListener = new ContactChangeNotifier.ContactChangeListener() {
      @Override
      public final void onRefresh() {
         StatusViewersPanel.this.viewersAdapter.notifyDataSetChanged();
      }

      @Override
      public final void onContactChanged(String jid) {
         StatusViewersPanel.this.viewersAdapter.refreshViewer(jid);
      }

      @Override
      public final void onNameChanged(String jid) {
         StatusViewersPanel.this.viewersAdapter.refreshViewer(jid);
      }
   };
   public final Runnable refreshTask = new Runnable() {
      @Override
      public final void run() {
         if (!StatusViewersPanel.this.paused) {
            StatusViewersPanel.this.viewersAdapter.notifyDataSetChanged();
            StatusViewersPanel.this.scheduleRefresh();
         }

      }
   };

   public StatusViewersPanel(ViewGroup parent) {
      this.rootView = parent;
      this.avatarLoader = AvatarLoaderRegistry.getInstance().createLoader(parent.getContext());
      View view = RtlLayoutHelper.inflate(this.handler, LayoutInflater.from(parent.getContext()), android.arch.persistence.a.a_2.fq, parent, true);
      RecyclerView list = (RecyclerView)view.findViewById(android.R.id.list);
      list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
      this.emptyView = (TextView)view.findViewById(android.R.id.empty);
      int emptyText;
      if (1 != 0) {
         emptyText = android.arch.persistence.room.a_2.qj;
      } else {
         emptyText = android.arch.persistence.room.a_2.qk;
      }

      this.emptyView.setText(emptyText);
      this.viewersAdapter = new ViewersAdapter();
      // The header is looked up from parent, not from the inflated list layout.
      this.headerView = (TextView)parent.findViewById(android.arch.persistence.a.c.c_2.vs);
      AppResources.applyTextStyle(this.headerView);
      list.setAdapter(this.viewersAdapter);
      // From here on, contact changes trigger redraws of this panel's list.
      this.statusUpdates.registerListener(this.statusUpdateListener);
   }

   // Schedules the next refresh from the most recent view timestamp.
   public final void scheduleRefresh() {
      // Cancelling first keeps at most one refresh queued.
      this.handler.removeCallbacks(this.refreshTask);
      // With no viewers nothing is posted, which also ends the refresh chain.
      if (this.viewersAdapter.getItemCount() > 0) {
         ViewersAdapter adapter = this.viewersAdapter;
         // The newest view timestamp decides when the displayed relative times next change.
         long latest = 0L;
         Iterator<ViewerEntry> iterator = adapter.viewers.iterator();

         while(iterator.hasNext()) {
            long timestamp = iterator.next().timestamp;
            if (timestamp > latest) {
               latest = timestamp;
            }
         }

         // The extra second lands the run just past the next update time. For example, if that
         // time is 59000 ms from now, the delay is 60000 ms.
         this.handler.postDelayed(this.refreshTask, TimeUtils.getNextUpdateTime(latest) - System.currentTimeMillis() + 1000L);
      }

   }

   public final class ViewersAdapter extends RecyclerView.Adapter {
      /**
       * Rows in display order; scheduleRefresh also scans this list for the latest timestamp.
       */
      public List<ViewerEntry> viewers = new ArrayList();

      public ViewersAdapter() {
      }

      @Override
      public final int getItemCount() {
         return this.viewers.size();
      }

      @Override
      public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         final ViewerHolder viewerHolder = (ViewerHolder)holder;
         ViewerEntry entry = this.viewers.get(position);
         viewerHolder.jid = entry.jid;
         // One chat-info lookup supplies both the avatar and the display name for the row.
         ChatInfo chatInfo = StatusViewersPanel.this.chatStore.getChatInfo(entry.jid);
         StatusViewersPanel.this.avatarLoader.loadAvatar(chatInfo, viewerHolder.avatarView, false);
         viewerHolder.nameView.setEmojiText(StatusViewersPanel.this.displayNameResolver.getDisplayName(StatusViewersPanel.this.rootView.getContext(), chatInfo));
         // The stored timestamp goes through the clock's toLocalTime before being formatted
         // relative to now.
         viewerHolder.timeView.setText(TimeUtils.formatRelativeTime(StatusViewersPanel.this.rootView.getContext(), StatusViewersPanel.this.dateFormatter, StatusViewersPanel.this.statusFormatter.toLocalTime(entry.timestamp)));
      }

      @Override
      public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = RtlLayoutHelper.inflate(StatusViewersPanel.this.handler, LayoutInflater.from(parent.getContext()), android.arch.persistence.a.a_2.fr, parent, false);
         return new ViewerHolder(view);
      }

      // Refreshes the list if the given contact is among the viewers, or always when no contact is given.
      public final void refreshViewer(String jid) {
         if (jid != null) {
            Iterator<ViewerEntry> iterator = this.viewers.iterator();

            while(iterator.hasNext()) {
               if (jid.equals(iterator.next().jid)) {
                  // One match is enough because the whole list is redrawn, so the loop stops
                  // there.
                  this.notifyDataSetChanged();
                  break;
               }
            }
         } else {
            this.notifyDataSetChanged();
         }

      }
   }

   static final class ViewerHolder extends RecyclerView.ViewHolder {
      final ImageView avatarView;
      final TextEmojiLabel nameView;
      final TextView timeView;
      String jid;

      public ViewerHolder(View itemView) {
         super(itemView);
         this.avatarView = (ImageView)itemView.findViewById(android.arch.persistence.a.c.c_2.dH);
         // Disabled, so the avatar does not perform clicks inside the row.
         this.avatarView.setEnabled(false);
         this.nameView = (TextEmojiLabel)itemView.findViewById(android.arch.persistence.a.c.c_2.dG);
         AppResources.applyTextStyle(this.nameView);
         this.timeView = (TextView)itemView.findViewById(android.arch.persistence.a.c.c_2.eR);
      }
   }

   /**
    * Immutable pair of a viewer's jid and view timestamp, one per list row.
    */
   public static final class ViewerEntry {
      public final String jid;
      public final long timestamp;

      public ViewerEntry(String jid, long timestamp) {
         this.jid = jid;
         this.timestamp = timestamp;
      }
   }
}
