/*
 * Builds statuses with addStatus into the status@broadcast chat through MessageStore, then opens
 * HomeActivity on pager page 2. It finds the StatusFragment among the fragments to read its rows
 * and its list. The first test checks row order, the activity each entry starts, the mute and
 * unmute dialogs on a long press, and dismissing the education banner. The second ages one status
 * by a day, in both StatusList and the messages table, and reruns the fragment's refresh.
 * StoreTestSupport.reset and deleting msgstore.db at the start keep earlier statuses out.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivevia.data.ChatDataStore;
import com.mivevia.data.MessageStore;
import com.mivevia.data.StatusList;
import com.mivevia.data.StoreTestSupport;
import com.mivevia.protocol.Message2;
import com.mivevia.statusplayback.MyStatusesActivity;
import com.mivevia.statusplayback.StatusPlaybackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The home's status page: its rows, unseen first, and where each of them leads. */
@RunWith(RobolectricTestRunner.class)
public class StatusTabTest {
    static final String ALICE = "15550001" + com.lanvedor.plus.Utils.getServerStringID();
    static final String BOB = "15550002" + com.lanvedor.plus.Utils.getServerStringID();

    /**
     * Keys the message to "status@broadcast", passing author.isEmpty() as the key's second
     * argument, so an empty author passes true. The message id doubles as the data.
     */
    static void addStatus(String author, String id, long timestamp) {
        Message2 m = new Message2(new Message2.MessageKey("status@broadcast", author.isEmpty(), id));
        m.remoteResource = author;
        m.timestamp = timestamp;
        m.setData(id);
        // Called before the message is stored, with the result discarded.
        ChatDataStore.getInstance().getChatInfo(author);
        MessageStore.getInstance().addMessage(m);
    }

    @Test
    public void opensMyStatusesPrivacyAndAContactsStatusesAndMutesOnALongPress() throws Exception {
        StoreTestSupport.reset();
        RuntimeEnvironment.getApplication().deleteDatabase("msgstore.db");
        // Registers an account before the home is built.
        JidRegistry.getInstance().me = new Me("1", "555", "1555" + com.lanvedor.plus.Utils.getServerStringID(), "me");
        long now = System.currentTimeMillis();
        addStatus("", "M1", now);
        addStatus(BOB, "B1", now - 2000);
        addStatus(ALICE, "A1", now - 1000);
        // Only Alice's status is marked seen, and Bob's keeps its unseen count.
        StatusList.getInstance().getStatus(ALICE).unseenCount = 0;

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        StatusFragment tab = null;
        // Keeps the last StatusFragment found, and tab stays null if none is attached.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            tab = f instanceof StatusFragment ? (StatusFragment) f : tab;
        }
        // Bob's unseen status comes before Alice's newer, seen one
        assertEquals(BOB, tab.rows.get(0).jid);
        assertEquals(ALICE, tab.rows.get(1).jid);

        tab.getView().findViewById(R.id.status_my_row).performClick();
        assertEquals(MyStatusesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tab.getView().findViewById(R.id.status_privacy_entry).performClick();
        assertEquals(StatusPrivacyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Position 1 is Alice's row. The intent carries the clicked jid and the whole row order in
        // "jids".
        tab.list.performItemClick(null, 1, 1);
        Intent played = shadowOf(home).getNextStartedActivity();
        assertEquals(StatusPlaybackActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(ALICE, played.getStringExtra("jid"));
        assertEquals(Arrays.asList(BOB, ALICE), played.getStringArrayListExtra("jids"));

        // a long press offers to mute, or to unmute a muted contact
        shadowOf(tab.list).populateItems();
        // Rows exist as child views only after populateItems lays them out.
        View bobRow = tab.list.getChildAt(0);
        // The listener returns true, marking the long press as handled.
        assertTrue(tab.list.getOnItemLongClickListener().onItemLongClick(tab.list, bobRow, 0, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MuteStatusDialogFragment));
        // With Bob muted, the same long press must offer to unmute instead.
        StatusMuteStore.getInstance().muteStatus(BOB);
        tab.list.getOnItemLongClickListener().onItemLongClick(tab.list, bobRow, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UnmuteStatusDialogFragment));

        tab.getView().findViewById(R.id.status_education_dismiss).performClick();
        assertEquals(View.GONE, tab.educationBanner.getVisibility());
        // The read defaults to true, so false here proves the dismiss wrote the flag.
        assertFalse(home.getSharedPreferences(com.mivevia.paths.AppPaths.sharedPrefsName, 0).getBoolean("show_statuses_education", true));
    }

    @Test
    public void aRowLeavesThePageOnceItsNewestStatusExpires() throws Exception {
        StoreTestSupport.reset();
        RuntimeEnvironment.getApplication().deleteDatabase("msgstore.db");
        addStatus(ALICE, "A1", System.currentTimeMillis());
        addStatus(BOB, "B1", System.currentTimeMillis());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        StatusFragment tab = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            tab = f instanceof StatusFragment ? (StatusFragment) f : tab;
        }
        assertEquals(2, tab.rows.size());
        // a day later for Alice's status
        long dayAgo = System.currentTimeMillis() - 86400000L;
        // The age is written both to the in-memory StatusList and to the stored message row, so
        // refresh sees it whichever of the two it reads.
        StatusList.getInstance().getStatus(ALICE).timestamp = dayAgo;
        android.content.ContentValues old = new android.content.ContentValues();
        old.put("timestamp", dayAgo);
        com.mivevia.data.DatabaseHelper.getInstance().getWritableDatabase().update("messages", old, "key_id=?", new String[]{"A1"});
        // Runs the refresh directly instead of waiting for it to be scheduled. Alice's row drops
        // out and only Bob's remains.
        tab.refreshRunnable.run();
        assertEquals(1, tab.rows.size());
        assertEquals(BOB, tab.rows.get(0).jid);
    }
}
