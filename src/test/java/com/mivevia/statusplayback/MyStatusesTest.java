/*
 * Runs the own-status list end to end against the real stores and database. Two own statuses are
 * stored, and a receipts row marks one of them as viewed, before the list activity is built. A tap
 * is followed into the playback activity it starts, whose viewers panel must list that single
 * viewer. A long press then starts a selection, and confirming the delete dialog must close it and
 * leave only the unselected status, first in the adapter and then in the status store once the
 * removal settles.
 */
package com.mivevia.statusplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.mivevia.JidRegistry;
import com.mivevia.Me;
import com.mivevia.data.DatabaseHelper;
import com.mivevia.data.MessageStore;
import com.mivevia.data.StatusMessageStore;
import com.mivevia.data.StoreTestSupport;
import com.mivevia.protocol.Message2;
import com.mivevia.statusplayback.content.OwnStatusRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My statuses: a tap shows who viewed one, a long press and delete clears them. */
@RunWith(RobolectricTestRunner.class)
public class MyStatusesTest {
    /**
     * Stores a status sent from this device: the key pairs the status broadcast jid with the
     * from-me flag, and the message goes through MessageStore so it is saved like any other.
     */
    static void addOwnStatus(String id, String text) {
        Message2 m = new Message2(new Message2.MessageKey("status@broadcast", true, id));
        m.remoteResource = "";
        m.timestamp = System.currentTimeMillis();
        m.setData(text);
        MessageStore.getInstance().addMessage(m);
    }

    @Test
    public void showsWhoViewedAStatusAndClearsTheSelectedOnes() throws Exception {
        // In-memory stores and the database file are both cleared so rows from other tests cannot
        // shift list positions.
        StoreTestSupport.reset();
        RuntimeEnvironment.getApplication().deleteDatabase("msgstore.db");
        // The account must be set before statuses or receipts are added, since they belong to it.
        JidRegistry.getInstance().me = new Me("1", "555", "1555" + com.lanvedor.plus.Utils.getServerStringID(), "me");
        addOwnStatus("M1", "first");
        addOwnStatus("M2", "second");
        ContentValues read = new ContentValues();
        read.put("key_remote_jid", "status@broadcast");
        read.put("key_id", "M2");
        // One receipt from a single viewer, for M2 only, so exactly one viewer is expected later
        // and M1 has none.
        read.put("remote_resource", "15550001" + com.lanvedor.plus.Utils.getServerStringID());
        read.put("read_device_timestamp", System.currentTimeMillis());
        DatabaseHelper.getInstance().getWritableDatabase().insert("receipts", null, read);

        MyStatusesActivity activity = Robolectric.buildActivity(MyStatusesActivity.class).setup().get();
        // The later-added M2 heads the list, so position 0 is the viewed status and position 1 is
        // M1.
        assertEquals("M2", activity.statusesAdapter.getStatus(0).key.id);

        // a tap plays the status with who viewed it
        activity.listView.performItemClick(null, 0, 0);
        Intent played = shadowOf(activity).getNextStartedActivity();
        StatusPlaybackActivity playback = Robolectric.buildActivity(StatusPlaybackActivity.class, played).setup().get();
        StatusPlaybackFragment fragment = playback.getCurrentFragment();
        // Polls up to 250 rounds of 20 ms, about 5 s, idling the main looper each round, until the
        // fragment has loaded its statuses and shows the first one.
        for (int i = 0; i < 250 && fragment.position != 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        OwnStatusRenderer renderer = (OwnStatusRenderer) fragment.getCurrentRenderer();
        assertEquals(1, renderer.viewersPanel.viewersAdapter.viewers.size());
        assertEquals("15550001" + com.lanvedor.plus.Utils.getServerStringID(), renderer.viewersPanel.viewersAdapter.viewers.get(0).jid);

        // a long press selects; delete clears the selected statuses
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, new View(activity), 1, 1);
        assertTrue(activity.actionMode != null);
        activity.confirmDelete();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.actionMode);
        assertEquals(1, activity.statusesAdapter.getCount());
        // The store is updated away from the main looper, so this polls for up to about 5 s
        // without idling it.
        for (int i = 0; i < 250 && StatusMessageStore.getInstance().getStatusMessages("").size() > 1; i++) {
            Thread.sleep(20);
        }
        assertEquals("M2", StatusMessageStore.getInstance().getStatusMessages("").get(0).key.id);
    }
}
