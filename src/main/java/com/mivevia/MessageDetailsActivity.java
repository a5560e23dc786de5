/*
 * Shows one stored message's text, its overall delivery status and one row per recipient receipt.
 * onCreate loads the message by row id, fills both parts, then registers a StatusListener with
 * MessageNotifier, which onDestroy unregisters. Each status change is posted to the window as a
 * MessageDetailsRefreshTask carrying the listener and the changed message. RecipientAdapter keeps
 * a jids list parallel to its rows, so a tapped row opens the chat with that recipient.
 */
package com.mivevia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.MessageListener;
import com.mivevia.data.MessageNotifier;
import com.mivevia.data.MessageStore;
import com.mivevia.data.ReceiptStore;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.Map;

/**
 * The message's info screen (extra "row_id"): its text, how far it got (sent, delivered, read,
 * played) and, for a group's message, each recipient's receipt. A status change of the message
 * refreshes it (MessageDetailsRefreshTask); a tap on a recipient opens the chat with them.
 */
public class MessageDetailsActivity extends Activity {
    public Message2 message;
    public RecipientAdapter adapter;
    final StatusListener statusListener = new StatusListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_details);
        // A missing extra reads as row id 0.
        this.message = MessageStore.getInstance().getMessageById(getIntent().getLongExtra("row_id", 0));
        ((TextView) findViewById(R.id.message_details_text)).setText(this.message.getData() != null ? this.message.getData() : this.message.mediaCaption);
        this.adapter = new RecipientAdapter();
        ((ListView) findViewById(R.id.message_details_list)).setAdapter(this.adapter);
        refreshMessageInfo(this);
        this.adapter.refresh();
        // Registered after the first fill; onDestroy removes it so the notifier stops calling into
        // a finished screen.
        MessageNotifier.getInstance().register(this.statusListener);
    }

    @Override
    protected void onDestroy() {
        MessageNotifier.getInstance().unregister(this.statusListener);
        super.onDestroy();
    }

    /** The message's status line, read again from the store. */
    static void refreshMessageInfo(MessageDetailsActivity activity) {
        // Re-reads the message by its row id, so the status shown is the store's current one, not
        // the one loaded in onCreate.
        activity.message = MessageStore.getInstance().getMessageById(activity.message.rowId);
        int status = activity.message.status;
        ((TextView) activity.findViewById(R.id.message_details_status)).setText(status == 8 ? R.string.message_details_played
                : status == 13 ? R.string.message_details_read : status == 5 ? R.string.message_details_delivered
                : status == 4 ? R.string.message_details_sent : R.string.message_details_pending);
    }

    /** Hears the store's changes to messages; the screen refreshes on the main thread. */
    final class StatusListener extends MessageListener {
        final MessageDetailsActivity activity = MessageDetailsActivity.this;

        @Override
        public void onStatusChanged(Message2 changed, int operation) {
            // Called for every status change the notifier reports; posting to the decor view runs
            // the refresh on the UI thread.
            getWindow().getDecorView().post(new MessageDetailsRefreshTask(this, changed));
        }
    }

    /** What a tap on a recipient's row does. */
    public interface RowActionHandler {
        void onRowAction(View view, int position);
    }

    /** The recipients of the message with the furthest status each reached. */
    public final class RecipientAdapter extends ArrayAdapter<String> implements RowActionHandler {
        /**
         * Same order as the adapter's rows, so a row's position indexes its recipient's jid.
         */
        final ArrayList<String> jids = new ArrayList<>();

        RecipientAdapter() {
            super(MessageDetailsActivity.this, android.R.layout.simple_list_item_1);
        }

        public void refresh() {
            // Both lists are cleared together so their positions stay aligned.
            clear();
            this.jids.clear();
            for (Map.Entry<String, Integer> receipt : ReceiptStore.getInstance().getReceipts(message.key).byRecipient.entrySet()) {
                this.jids.add(receipt.getKey());
                String name = ContactDisplayNames.getInstance().getDisplayName(MessageDetailsActivity.this, ChatDataStore.getInstance().getChatInfo(receipt.getKey()));
                // A receipt of 8 reads played, 13 read, and anything else delivered.
                add(name + " " + getString(receipt.getValue() == 8 ? R.string.message_details_played
                        : receipt.getValue() == 13 ? R.string.message_details_read : R.string.message_details_delivered));
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            // Rows are recycled, so the listener is set again each time with the row's current
            // position.
            row.setOnClickListener(new ItemClickListener(this, row, position));
            return row;
        }

        @Override
        public void onRowAction(View view, int position) {
            startActivity(Conversation.intentForJid(MessageDetailsActivity.this, this.jids.get(position)));
        }
    }
}
