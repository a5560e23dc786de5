/*
 * Lists the chats that LocationManager2 reports as shared, sorted by jid, under a header. refresh
 * rebuilds the list on resume and on every live location change, and the screen listens only
 * between onResume and onPause. Each row shows the chat's name and the latest expiry among its
 * subscribers. Stopping every share goes through dialog 0, whose confirmation runs
 * onConfirmDialog.
 */
package com.mivevia;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.ChatDataStore;
import com.mivevia.location.LocationManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chats where I share my live location, each with the time its share ends (from the settings
 * list). A tap opens the chat; the header's button, after dialog 0, stops every share.
 */
public class LiveLocationPrivacyActivity extends BaseActivity2 implements LocationManager2.Listener {
    final LocationManager2 locationManager = LocationManager2.getInstance();
    final SharesAdapter adapter = new SharesAdapter();
    private View header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_location_privacy);
        ListView list = findViewById(R.id.live_location_privacy_list);
        this.header = getLayoutInflater().inflate(R.layout.live_location_privacy_header, list, false);
        this.header.findViewById(R.id.live_location_privacy_stop_all).setOnClickListener(view -> showDialog(0));
        // Passing false keeps the header from being selectable. List positions count the header as
        // 0, one more than the adapter's positions.
        list.addHeaderView(this.header, null, false);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(new LiveLocationItemClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added on resume and removed on pause, so no change reaches a paused
        // screen; refresh then catches up on whatever was missed.
        this.locationManager.listeners.add(this);
        refresh();
    }

    @Override
    protected void onPause() {
        this.locationManager.listeners.remove(this);
        super.onPause();
    }

    @Override
    public void onLiveLocationsChanged(String jid) {
        refresh();
    }

    void refresh() {
        List<String> chats = this.locationManager.getSharedChats();
        // The sort works in place, so the list that getSharedChats returns must be modifiable.
        Collections.sort(chats);
        this.adapter.chats = chats;
        this.adapter.notifyDataSetChanged();
        // With no shares the header shows the none text and hides stop-all; with any share it does
        // the reverse.
        this.header.findViewById(R.id.live_location_privacy_none).setVisibility(chats.isEmpty() ? View.VISIBLE : View.GONE);
        this.header.findViewById(R.id.live_location_privacy_stop_all).setVisibility(chats.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0) {
            return new AlertDialog.Builder(this).setMessage(R.string.live_location_privacy_stop_all_confirm)
                    .setPositiveButton(R.string.live_location_privacy_stop_all, new LiveLocationDialogListener(this))
                    .setNegativeButton(android.R.string.cancel, null).create();
        }
        return super.onCreateDialog(id);
    }

    /** Dialog 0 confirmed: every share stops. */
    void onConfirmDialog() {
        for (String chat : this.locationManager.getSharedChats()) {
            this.locationManager.stopSharing(chat);
        }
    }

    final class SharesAdapter extends BaseAdapter {
        List<String> chats = new ArrayList<>();

        @Override
        public int getCount() {
            return this.chats.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        String getItemAt(int position) {
            return this.chats.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // android.R.layout.simple_list_item_2 supplies text1 for the chat's name and text2 for
            // the end time.
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            String jid = getItemAt(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(ContactDisplayNames.getInstance()
                    .getDisplayName(LiveLocationPrivacyActivity.this, ChatDataStore.getInstance().getChatInfo(jid), jid));
            // Keeps the latest expiresAt among the chat's subscribers: expiries of 1000 and 5000
            // show 5000 as a time of day. With no subscriber, until stays 0 and the second line is
            // empty.
            long until = 0L;
            for (LocationManager2.Subscriber subscriber : locationManager.getSubscribers(jid)) {
                until = Math.max(until, subscriber.expiresAt);
            }
            ((TextView) row.findViewById(android.R.id.text2)).setText(until == 0L ? ""
                    : getString(R.string.live_location_privacy_until, DateFormat.getTimeFormat(LiveLocationPrivacyActivity.this).format(until)));
            return row;
        }
    }
}
