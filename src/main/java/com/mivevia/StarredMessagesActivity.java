package com.mivevia;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivevia.data.MessageStore;
import com.mivevia.protocol.Message2;

/**
 * The starred messages of one chat (the "jid" extra), or of all chats without it, newest first.
 * Its menu unstars them all after asking (StarredMessagesFragment).
 */
public class StarredMessagesActivity extends AppCompatActivity {
    ArrayAdapter<String> adapter;
    private String jid;

    /** The question before all shown messages are unstarred. */
    public static class StarredMessagesFragment extends android.support.v4.app.DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new android.app.AlertDialog.Builder(getActivity()).setMessage(R.string.starred_unstar_all_question)
                    .setPositiveButton(android.R.string.ok, new StarredMessagesUnstarListener(this))
                    .setNegativeButton(android.R.string.cancel, null).create();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.jid = getIntent().getStringExtra("jid");
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        setContentView(list);
        this.adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(this.adapter);
        load();
    }

    void load() {
        this.adapter.clear();
        Cursor cursor = MessageStore.getInstance().databaseHelper.getReadableDatabase().rawQuery(
                "SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, _id, key_remote_jid"
                        + " FROM messages WHERE starred=1" + (this.jid == null ? "" : " AND key_remote_jid=?") + " ORDER BY _id DESC",
                this.jid == null ? null : new String[]{this.jid});
        try {
            while (cursor.moveToNext()) {
                Message2 message = MessageStore.getInstance().readMessage(cursor, cursor.getString(31));
                this.adapter.add(message.mediaCaption != null ? message.mediaCaption : String.valueOf(message.getData()));
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menuitem_unstar_all, 0, R.string.starred_unstar_all);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuitem_unstar_all) {
            new StarredMessagesFragment().show(getSupportFragmentManager(), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Unstarring confirmed: the shown messages lose their star and the list empties. */
    static void onDialogConfirmed(StarredMessagesActivity activity) {
        ContentValues values = new ContentValues();
        values.put("starred", 0);
        MessageStore.getInstance().databaseHelper.getWritableDatabase().update("messages", values,
                "starred=1" + (activity.jid == null ? "" : " AND key_remote_jid=?"), activity.jid == null ? null : new String[]{activity.jid});
        activity.load();
    }
}
