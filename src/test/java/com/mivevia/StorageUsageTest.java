/*
 * Checks the storage-usage screens end to end against the real messages table. Rows are inserted
 * straight into the database, and the list screen sums each chat's media sizes and orders the
 * chats. A row click opens the detail screen for one chat, and clearing the ticked types there
 * returns the chat's remaining usage as the activity result. The shared ChatStorageStats singleton
 * then carries a recomputed usage back to the list, so both activities must stay alive until the
 * last check.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.mivevia.data.ChatStorageStats;
import com.mivevia.data.ChatStorageUsage;
import com.mivevia.data.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StorageUsageTest {
    private static final String ALICE = "491511234567@s.example.net";
    private static final String BOB = "491517654321@s.example.net";
    /**
     * Gives each inserted row a distinct key_id; JUnit makes a new test instance per test, so it
     * starts at 0 each time.
     */
    private int nextId;

    /**
     * Inserts one outgoing, unstarred message for jid straight into the messages table;
     * media_wa_type is stored as a string, and size feeds the per-chat totals the screens show.
     */
    private void message(SQLiteDatabase db, String jid, int type, long size) {
        ContentValues row = new ContentValues();
        row.put("key_remote_jid", jid);
        row.put("key_from_me", 1);
        row.put("key_id", "id" + nextId++);
        row.put("media_wa_type", String.valueOf(type));
        row.put("media_size", size);
        row.put("starred", 0);
        db.insert("messages", null, row);
    }

    /**
     * Polls done up to 250 times with a 20 ms sleep, about 5 seconds, and idles the main looper
     * each round so results posted from background work are delivered; it returns quietly on
     * timeout and leaves the check to the caller's assertions.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listChatsBySizeThenClearTheTickedTypesOfOne() throws Exception {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        message(db, ALICE, 1, 1000);
        message(db, ALICE, 1, 1000);
        message(db, ALICE, 3, 5000);
        message(db, ALICE, 0, 0);
        message(db, BOB, 0, 0);

        StorageUsageActivity list = (StorageUsageActivity) Start.settings("settings_storage_usage");
        idleUntil(() -> !list.adapter.hasHeader);
        // Both chats appear, BOB included although his only row has size 0. ALICE comes first with
        // 1000 + 1000 + 5000 + 0 = 7000.
        assertEquals(2, list.adapter.items.size());
        assertEquals(ALICE, list.adapter.items.get(0).contactJid);
        assertEquals(7000, list.adapter.items.get(0).chatMemory.overallSize);

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.storage_usage_list);
        // The list is measured and laid out by hand at 480 by 800 so the RecyclerView creates its
        // row views; without this getChildAt(0) would have no row to click.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        // Robolectric only records the started intent, so the detail activity is built here from
        // that same intent.
        Intent open = shadowOf(list).getNextStartedActivity();
        StorageUsageDetailActivity detail = Robolectric.buildActivity(StorageUsageDetailActivity.class, open).setup().get();
        // The counts 2 and 1 match ALICE's two type 1 rows and her single type 3 row.
        assertEquals(2, detail.rows.get(3).count);
        assertEquals(1, detail.rows.get(1).count);

        // tick images and videos only, then confirm
        detail.findViewById(android.arch.persistence.a.c.c_2.uz).performClick();
        // Clicking uz must make uv visible, because the confirm dialog is opened by clicking uv.
        assertEquals(View.VISIBLE, detail.findViewById(android.arch.persistence.a.c.c_2.uv).getVisibility());
        ((CheckBox) detail.rows.get(1).checkBox).setChecked(false);
        detail.findViewById(android.arch.persistence.a.c.c_2.uv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button, and that work sets the activity
        // result checked below.
        shadowOf(Looper.getMainLooper()).idle();

        // Result code 2, with the serialized ChatStorageUsage extra, carries the chat's usage
        // after clearing.
        assertEquals(2, shadowOf(detail).getResultCode());
        ChatStorageUsage left = (ChatStorageUsage) shadowOf(detail).getResultIntent().getSerializableExtra("STORAGE_USAGE_CHAT_MEMORY_MODEL");
        assertEquals(0, left.numberOfImages);
        assertEquals(0, left.numberOfVideos);
        // Only the type 0 row, of size 0, is left, so there is one message and the overall size is
        // 0.
        assertEquals(1, left.numberOfMessages);
        assertEquals(0, left.overallSize);
        // Once clearing is done, uv is hidden again.
        assertEquals(View.GONE, detail.findViewById(android.arch.persistence.a.c.c_2.uv).getVisibility());
        // the store's delete job hides the cleared types at once
        ChatStorageUsage now = ChatStorageStats.getInstance().computeChatMemory(ALICE);
        // Recomputing from the store right away already counts only the one text row.
        assertEquals(1, now.numberOfMessages);
        assertEquals(1, now.numberOfTexts);
        // a chat's new usage (the detail's reload) reaches the list's row
        ChatStorageStats.getInstance().updateChatMemory(ALICE, now);
        // The update reaches the list through the main looper, so idling is needed before the list
        // row holds the very object passed in.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(now, list.adapter.items.get(0).chatMemory);
    }
}
