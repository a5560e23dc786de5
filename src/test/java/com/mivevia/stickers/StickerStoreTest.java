/*
 * Exercises the sticker store dialog under Robolectric against a local StickerStoreServer seeded
 * with two packs: cats with two files and dogs with one. Each test resets the repository singleton
 * and the pack-list cache, points the store host preference at the server, opens the dialog, and
 * polls until background results show up in its tabs. Downloads, deletes and reorders are driven
 * through bound view holders and the confirmation dialog. They are then checked in the tab lists,
 * in the files under the app's stickers directory, and after reopening the store.
 */
package com.mivevia.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.gb.atnfas.GB;
import com.mivevia.stubs.StickerStoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The sticker store over its stand-in: browse the featured packs and download one into my packs;
 * reorder my packs; delete one.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {
    private StickerStoreServer server;

    @Before
    public void startStore() throws Exception {
        // Clearing the private static instance field forces a fresh StickerRepository for each
        // test, so packs added in one test do not carry into the next; the cache is invalidated
        // for the same reason.
        java.lang.reflect.Field instance = StickerRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PackListCache.instance.invalidate();
        server = new StickerStoreServer();
        server.addPack("cats", "Cats", "c1.webp", "c2.webp");
        server.addPack("dogs", "Dogs", "d1.webp");
        // commit writes the preference synchronously, so the server's base address is in place
        // before any dialog is opened.
        GB.prefs(RuntimeEnvironment.getApplication()).edit().putString("host_stickers.example", server.base()).commit();
    }

    @After
    public void stopStore() {
        server.stop();
    }

    /**
     * Polls up to 100 times, sleeping 30 ms and draining the main looper each round so results
     * posted to the main thread get delivered; that allows roughly three seconds. The final call
     * turns a timeout into an assertion failure.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    static StickerStoreDialogFragment openStore() throws Exception {
        // Each call builds a new activity, so a reopened store starts from whatever the repository
        // has kept rather than from the previous dialog's views.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final StickerStoreDialogFragment store = new StickerStoreDialogFragment();
        store.show(activity.getSupportFragmentManager(), "store");
        // Running pending transactions creates the dialog's fragments now, so the tab fields exist
        // before the wait reads them.
        activity.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> store.featuredTab.adapter != null && store.myTab.adapter != null);
        return store;
    }

    /**
     * Creates and binds a holder straight through the adapter with view type 0, so a row can be
     * clicked without any layout pass; position must be below the adapter's item count.
     */
    static RecyclerView.ViewHolder row(StickerStoreTabFragment tab, int position) {
        RecyclerView.Adapter adapter = tab.adapter;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(tab.recyclerView, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void aFeaturedPackIsDownloadedIntoMyPacks() throws Exception {
        final StickerStoreDialogFragment store = openStore();
        // Both seeded packs are listed as featured, and none is downloaded yet.
        assertEquals(2, store.featuredTab.adapter.getItemCount());
        assertEquals(0, store.myTab.adapter.getItemCount());
        ((PackViewHolder) row(store.featuredTab, 0)).actionView.performClick();
        waitFor(() -> store.myTab.packs.size() == 1);
        assertEquals("cats", store.myTab.packs.get(0).id);
        assertTrue(store.featuredTab.packs.get(0).isAdded());
        File files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stickers/cats");
        // cats was seeded with two files, so exactly two land in stickers/cats.
        assertEquals(2, files.list().length);
    }

    /**
     * Waiting after each click fixes the order in my packs: cats at position 0, dogs at position
     * 1.
     */
    static StickerStoreDialogFragment withBothPacks() throws Exception {
        final StickerStoreDialogFragment store = openStore();
        ((PackViewHolder) row(store.featuredTab, 0)).actionView.performClick();
        waitFor(() -> store.myTab.packs.size() == 1);
        ((PackViewHolder) row(store.featuredTab, 1)).actionView.performClick();
        waitFor(() -> store.myTab.packs.size() == 2);
        return store;
    }

    @Test
    public void myPacksKeepTheOrderTheyAreDraggedInto() throws Exception {
        StickerStoreDialogFragment store = withBothPacks();
        store.viewPager.setCurrentItem(1);
        RecyclerView list = store.myTab.recyclerView;
        // Measuring and laying out the list attaches its holders, so
        // findViewHolderForAdapterPosition returns them instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Moving position 1 onto 0 puts dogs above cats, as a drag would.
        store.myTab.new PackItemTouchCallback().onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        store.viewPager.setCurrentItem(0);
        // Idling runs whatever the tab change posted before the store is reopened.
        ShadowLooper.idleMainLooper();
        final StickerStoreDialogFragment reopened = openStore();
        waitFor(() -> reopened.myTab.packs.size() == 2);
        // The reopened store reads the dragged order back: dogs first, then cats.
        assertEquals("dogs", reopened.myTab.packs.get(0).id);
        assertEquals("cats", reopened.myTab.packs.get(1).id);
    }

    @Test
    public void aDeletedPackLeavesMyPacksAndThePhone() throws Exception {
        final StickerStoreDialogFragment store = withBothPacks();
        ((PackViewHolder) row(store.myTab, 0)).actionView.performClick();
        // Idling lets the delete confirmation dialog appear before its positive button is pressed.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> store.myTab.packs.size() == 1);
        assertEquals("dogs", store.myTab.packs.get(0).id);
        // Deleting cats also removes its directory from internal storage.
        assertTrue(!new File(RuntimeEnvironment.getApplication().getFilesDir(), "stickers/cats").exists());
        final StickerStoreDialogFragment reopened = openStore();
        waitFor(() -> reopened.myTab.packs.size() == 1);
        // After reopening, the featured cats pack is offered for download again.
        assertTrue(!reopened.featuredTab.packs.get(0).isAdded());
    }

    @Test
    public void deletingALaterPackLeavesTheEarlierOnesAdded() throws Exception {
        // Deleting dogs at position 1 must leave cats, at position 0, marked added.
        final StickerStoreDialogFragment store = withBothPacks();
        ((PackViewHolder) row(store.myTab, 1)).actionView.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> store.myTab.packs.size() == 1);
        assertTrue(store.featuredTab.packs.get(0).isAdded());
        assertTrue(!store.featuredTab.packs.get(1).isAdded());
    }

    @Test
    public void aFailedDownloadOffersThePackAgain() throws Exception {
        final StickerStoreDialogFragment store = openStore();
        // With the server stopped, the download started by the click cannot succeed.
        server.stop();
        ((PackViewHolder) row(store.featuredTab, 1)).actionView.performClick();
        // The pack is marked downloading as soon as the click returns, before any network result.
        assertTrue(store.featuredTab.packs.get(1).isDownloading());
        waitFor(() -> !store.featuredTab.packs.get(1).isDownloading());
        assertTrue(!store.featuredTab.packs.get(1).isAdded());
        assertEquals(0, store.myTab.packs.size());
        // The failure is reported with a toast.
        assertTrue(ShadowToast.getLatestToast() != null);
    }

    @Test
    public void aQuickReplysStickerButtonShowsMyPacksStickersAndSendsThePickedOne() throws Exception {
        com.mivevia.data.StoreTestSupport.reset();
        // Resetting the store and deleting its database means the only message found later is the
        // one this test sends.
        RuntimeEnvironment.getApplication().deleteDatabase("msgstore.db");
        final StickerStoreDialogFragment store = openStore();
        ((PackViewHolder) row(store.featuredTab, 0)).actionView.performClick();
        waitFor(() -> store.myTab.packs.size() == 1);

        String jid = "15550030" + com.lanvedor.plus.Utils.getServerStringID();
        com.mivevia.MessageReplyActivity reply = Robolectric.buildActivity(com.mivevia.MessageReplyActivity.class,
                new android.content.Intent().putExtra("jid", jid)).setup().get();
        reply.findViewById(com.mivevia.R.id.message_reply_sticker).performClick();
        final android.view.ViewGroup grid = (android.view.ViewGroup) ((android.view.ViewGroup) reply.findViewById(com.mivevia.R.id.a_iu)).getChildAt(0);
        // cats holds two stickers, so the grid fills with two cells; index 1 is c2.webp.
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();

        com.mivevia.data.MessageStore messages = com.mivevia.data.MessageStore.getInstance();
        // try-with-resources closes the cursor even when an assertion inside fails.
        try (android.database.Cursor c = messages.loadMessages(jid, 1L, 10).cursor) {
            assertTrue(c.moveToFirst());
            com.mivevia.protocol.Message2 sent = messages.getMessageFromCursor(c, jid);
            assertEquals(20, sent.mediaWaType);
            // The sent message points at the picked sticker's copy in stickers/cats.
            assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "stickers/cats/c2.webp"), sent.getMediaData().file);
        }
    }
}
