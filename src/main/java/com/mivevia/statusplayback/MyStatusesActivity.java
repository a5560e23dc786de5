/*
 * Lists the user's statuses in a ListView and runs a selection mode for deleting them. onCreate
 * builds the list and its adapter, then load fills it from StatusMessageStore. The selection set,
 * the ActionMode and the rows share state: toggle changes the set, starts or ends the ActionMode,
 * and redraws the rows so each shows whether it is selected. While the mode is open, a tap toggles
 * a row instead of opening StatusPlaybackActivity; confirming the deletion removes the statuses
 * from MessageStore and from the adapter.
 */
package com.mivevia.statusplayback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.util.TimeFormatter;
import com.mivevia.BaseActivity2;
import com.mivevia.LocaleInfo;
import com.mivevia.ParcelableMessageKey;
import com.mivevia.R;
import com.mivevia.core.Clock;
import com.mivevia.data.MessageStore;
import com.mivevia.data.ReceiptStore;
import com.mivevia.data.StatusMessageStore;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's own statuses, newest first, each with how many have viewed it. A tap plays the
 * status with who viewed it; a long press selects statuses to delete.
 */
public class MyStatusesActivity extends BaseActivity2 {
    /**
     * Insertion order is kept, so deletion goes through the statuses in the order they were
     * selected.
     */
    public final Set<Message2> selectedStatuses = new LinkedHashSet<>();
    /**
     * Set while the selection mode is open and put back to null by onDestroyActionMode;
     * onStatusClick reads it to choose between toggling and playing.
     */
    public ActionMode actionMode;
    public StatusesAdapter statusesAdapter;
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.listView = new ListView(this);
        setContentView(this.listView);
        this.statusesAdapter = new StatusesAdapter();
        this.listView.setAdapter(this.statusesAdapter);
        // The tapped position is looked up in the adapter, so the status acted on is the one in
        // that row.
        this.listView.setOnItemClickListener((parent, view, position, id) -> onStatusClick(this.statusesAdapter.getStatus(position)));
        this.listView.setOnItemLongClickListener(new MyStatusesItemLongClickListener(this));
        load();
    }

    final void load() {
        // The empty jid is the one this screen also passes to StatusPlaybackActivity for the
        // user's own statuses.
        List<Message2> statuses = StatusMessageStore.getInstance().getStatusMessages("");
        List<Message2> newestFirst = new ArrayList<>();
        for (Message2 status : statuses) {
            // Inserting each status at the front reverses the store's order: A, B, C become C, B,
            // A.
            newestFirst.add(0, status);
        }
        // Clearing first lets load run again without duplicating rows.
        this.statusesAdapter.clear();
        this.statusesAdapter.addAll(newestFirst);
    }

    final void onStatusClick(Message2 status) {
        // While a selection is open, a tap adds or removes the status instead of playing it.
        if (this.actionMode != null) {
            toggle(status);
            return;
        }
        // Plays only this status from the user's own list; show_details is handed on to
        // StatusPlaybackFragment.newMessageInstance.
        startActivity(new Intent(this, StatusPlaybackActivity.class).putExtra("jid", "")
                .putExtra("message_key", new ParcelableMessageKey(status.key)).putExtra("show_details", true));
    }

    /** A long press selects the status and offers to delete the selection. */
    public final void onStatusLongClick(Message2 status, View view) {
        toggle(status);
    }

    private void toggle(Message2 status) {
        // remove returns false when the status was not selected, so this one call toggles it
        // either way.
        if (!this.selectedStatuses.remove(status)) {
            this.selectedStatuses.add(status);
        }
        // A selection that becomes empty ends the mode, and onDestroyActionMode then resets the
        // state.
        if (this.selectedStatuses.isEmpty()) {
            if (this.actionMode != null) {
                this.actionMode.finish();
            }
        } else if (this.actionMode == null) {
            // The first selection opens the mode with one delete item, whose id and title are the
            // same string resource.
            this.actionMode = startActionMode(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    menu.add(0, R.string.my_statuses_delete, 0, R.string.my_statuses_delete);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // false, because the menu built in onCreateActionMode never changes.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    confirmDelete();
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Runs however the mode ends, so the reference, the selection and the row
                    // highlights are all reset in one place.
                    MyStatusesActivity.this.actionMode = null;
                    MyStatusesActivity.this.selectedStatuses.clear();
                    MyStatusesActivity.this.statusesAdapter.notifyDataSetChanged();
                }
            });
        }
        // Redraws the rows so that setActivated in getView matches the set.
        this.statusesAdapter.notifyDataSetChanged();
    }

    /** Asks, then deletes the selected statuses; the selection ends once they are gone. */
    public final void confirmDelete() {
        new AlertDialog.Builder(this).setMessage(R.string.my_statuses_delete_confirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Copies the selection so the deletion and the adapter updates work on a fixed
                    // list.
                    List<Message2> statuses = new ArrayList<>(this.selectedStatuses);
                    MessageStore.getInstance().deleteMessages(statuses, false, true);
                    for (Message2 status : statuses) {
                        this.statusesAdapter.remove(status);
                    }
                    new MyStatusesClearListener(this).onComplete();
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** One row a status: when it was posted, and how many have viewed it. */
    public final class StatusesAdapter extends ArrayAdapter<Message2> {
        StatusesAdapter() {
            // simple_list_item_2 has two text lines; the base adapter writes text1, which getView
            // then overwrites.
            super(MyStatusesActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1);
        }

        public Message2 getStatus(int position) {
            return getItem(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base class reuses convertView when one is given, so both texts and the activated
            // state are set on every call.
            View row = super.getView(position, convertView, parent);
            // The second line counts the entries ReceiptStore holds in its read times for the
            // status's key.
            Message2 status = getItem(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(TimeFormatter.formatRelative(getContext(), LocaleInfo.getInstance(),
                    Clock.getInstance().toLocalTime(status.timestamp)));
            ((TextView) row.findViewById(android.R.id.text2)).setText(getString(R.string.my_statuses_viewers,
                    ReceiptStore.getInstance().getReadTimes(status.key).size()));
            // Rows in the selection are activated; a row loses this when the set changes and the
            // list is redrawn.
            row.setActivated(MyStatusesActivity.this.selectedStatuses.contains(status));
            return row;
        }
    }
}
