/*
 * Backs the list of who shares a live location in one chat, and the dialogs for starting my own
 * share. refreshLocations keeps one message per sender, refreshContacts copies those into entries,
 * and the inner Adapter binds entries to rows. These steps must run in that order before the views
 * are updated. Sharing flows from startSharing through the activity's dialog ids into
 * pendingDuration, and pendingId names the chat that is waiting.
 */
package com.mivevia.location;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gb.atnfas.GB;
import com.mivevia.JidRegistry;
import com.mivevia.R;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.ChatDataStore;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of who shares a live location in a chat, under the live-locations map: my own share
 * first, then by name. A row tap shows that location; the row's button on my own share stops it.
 * SortAndRefreshRunnable rebuilds it.
 */
public final class BlockList {
    public final GroupChatLiveLocationsActivity activity;
    /**
     * The chat whose live locations this list shows and into which startSharing shares.
     */
    final String jid;
    final ChatDataStore contacts = ChatDataStore.getInstance();
    final ContactDisplayNames contactNames = ContactDisplayNames.getInstance();
    final JidRegistry meManager = JidRegistry.getInstance();
    /** Sender to the sender's latest live-location message. */
    final Map<String, Message2> locations = new HashMap<>();
    final List<Message2> entries = new ArrayList<>();
    final RecyclerView.Adapter<RowHolder> adapter = new Adapter();
    private final View listView;
    private final TextView summaryView;
    private final OnMessageClickListener clickListener;
    private final OnMessageOptionClickListener optionClickListener;
    boolean updating;
    /** What the dispatcher is asked to do with the pending chat: start sharing my live location. */
    static final int SHARE = 2;
    /** How long a share lasts: 15 minutes, 1 hour, 8 hours; pendingDuration is the choice. */
    static final long[] DURATIONS = {15 * 60000L, 60 * 60000L, 8 * 60 * 60000L};
    /**
     * Index into DURATIONS; it defaults to 1 (one hour), and the duration dialog writes it.
     */
    int pendingDuration = 1;
    /** The chat whose share of my live location waits on the location dialogs (0, 2). */
    public String pendingId;
    public Dispatcher dispatcher;

    public interface Dispatcher {
        void dispatch(String jid, int what);
    }

    BlockList(GroupChatLiveLocationsActivity activity, String jid, RecyclerView listView, TextView summaryView,
              OnMessageClickListener clickListener, OnMessageOptionClickListener optionClickListener) {
        this.activity = activity;
        this.jid = jid;
        this.listView = listView;
        this.summaryView = summaryView;
        this.clickListener = clickListener;
        this.optionClickListener = optionClickListener;
        listView.setAdapter(adapter);
    }

    public interface OnMessageClickListener {
        void onMessageClick(Message2 message);
    }

    public interface OnMessageOptionClickListener {
        void onMessageOptionClick(Message2 message);
    }

    /** The share button: dialog 2 while every location provider is off, else dialog 0 (for how long). */
    void startSharing() {
        // Set before any dialog opens, so that the activity can reopen the flow when the user
        // returns from location settings.
        this.pendingId = this.jid;
        android.location.LocationManager manager = (android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
        // One enabled provider, GPS or network, is enough to skip the settings prompt.
        if (!manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                && !manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            activity.showDialog(2);
        } else {
            activity.showDialog(0);
        }
    }

    android.app.Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return new android.support.v7.app.AlertDialog.Builder(activity).setTitle(R.string.live_locations_share)
                        .setSingleChoiceItems(R.array.live_location_durations, pendingDuration, (dialog, which) -> pendingDuration = which)
                        .setPositiveButton(R.string.live_locations_share, new LocationSettingsDismissListener(this))
                        .setNegativeButton(android.R.string.cancel, null).create();
            case 2:
                return new android.support.v7.app.AlertDialog.Builder(activity).setMessage(R.string.location_picker_providers_off)
                        .setPositiveButton(R.string.location_picker_settings, new LocationSettingsClickListener(this))
                        .setNegativeButton(android.R.string.cancel, null).create();
            default:
                // Null lets the activity fall back to its superclass for other ids.
                return null;
        }
    }

    static String sender(Message2 message) {
        // The sender is remoteResource when set; otherwise it is the message's remoteJid.
        return message.remoteResource != null ? message.remoteResource : message.key.remoteJid;
    }

    void refreshLocations() {
        // Rebuilt from scratch. A later message from the same sender overwrites the earlier one,
        // so each sender gets one row.
        locations.clear();
        for (Message2 message : LocationManager2.getInstance().getLiveLocations(jid)) {
            locations.put(sender(message), message);
        }
    }

    void refreshContacts() {
        entries.clear();
        // Taken in HashMap order, so entries are unsorted until sorted with EntryComparator.
        entries.addAll(locations.values());
    }

    void updateViews(boolean animate) {
        // The list is hidden entirely while nobody shares.
        listView.setVisibility(entries.isEmpty() ? View.GONE : View.VISIBLE);
    }

    void updateSummary() {
        // The count both picks the plural form and fills the number, so three sharers use the
        // plural form with 3.
        summaryView.setText(activity.getResources().getQuantityString(R.plurals.live_locations_sharing, entries.size(), entries.size()));
    }

    /** My own share first, then by the name shown, then the newest location first. */
    static final class EntryComparator implements Comparator<Message2> {
        private final ChatDataStore contacts;
        private final ContactDisplayNames contactNames;
        private final JidRegistry meManager;
        private final Map<String, Message2> locations;

        EntryComparator(ChatDataStore contacts, ContactDisplayNames contactNames, JidRegistry meManager, Map<String, Message2> locations) {
            this.contacts = contacts;
            this.contactNames = contactNames;
            this.meManager = meManager;
            this.locations = locations;
        }

        private String name(String jid) {
            // Uses the same display-name lookup as the rows, so the sort order matches the names
            // shown.
            return contactNames.getDisplayName(GB.context, contacts.getChatInfo(jid), jid);
        }

        @Override
        public int compare(Message2 a, Message2 b) {
            // Either message is mine: mine always sorts before the other.
            boolean aMine = meManager.isSelf(sender(a));
            boolean bMine = meManager.isSelf(sender(b));
            if (aMine != bMine) {
                return aMine ? -1 : 1;
            }
            // Names compare without case; only equal names fall through to the time.
            int byName = name(sender(a)).compareToIgnoreCase(name(sender(b)));
            if (byName != 0) {
                return byName;
            }
            // b comes before a in Long.compare, so timestamps 200 and 100 put 200 first. Each
            // message's sender must already be in locations, which refreshLocations ensures.
            return Long.compare(locations.get(sender(b)).timestamp, locations.get(sender(a)).timestamp);
        }
    }

    static final class RowHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View stop;

        RowHolder(View row) {
            super(row);
            // The row layout must contain both ids.
            name = row.findViewById(R.id.live_location_row_name);
            stop = row.findViewById(R.id.live_location_row_stop);
        }
    }

    private final class Adapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_location_row, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            Message2 message = entries.get(position);
            String sender = sender(message);
            holder.name.setText(contactNames.getDisplayName(activity, contacts.getChatInfo(sender), sender));
            holder.itemView.setOnClickListener(new LocationMessageClickListener(clickListener, message));
            // The stop button shows only on my own row. It is visible only there, so only my row's
            // button can be clicked.
            holder.stop.setVisibility(meManager.isSelf(sender) ? View.VISIBLE : View.GONE);
            holder.stop.setOnClickListener(new LocationMessageOptionClickListener(optionClickListener, message));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
