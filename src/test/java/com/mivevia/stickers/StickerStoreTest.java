package com.mivevia.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The sticker store over its stand-in: browse the featured packs, download one, and it shows
 * under my packs with its files on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {
    private StickerStoreServer server;

    @Before
    public void startStore() throws Exception {
        server = new StickerStoreServer();
        server.addPack("cats", "Cats", "c1.webp", "c2.webp");
        server.addPack("dogs", "Dogs", "d1.webp");
        GB.prefs(RuntimeEnvironment.getApplication()).edit().putString("host_stickers.example", server.base()).commit();
    }

    @After
    public void stopStore() {
        server.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    static StickerStoreDialogFragment openStore() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final StickerStoreDialogFragment store = new StickerStoreDialogFragment();
        store.show(activity.getSupportFragmentManager(), "store");
        activity.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> store.featuredTab.adapter != null && store.myTab.adapter != null);
        return store;
    }

    static RecyclerView.ViewHolder row(StickerStoreTabFragment tab, int position) {
        RecyclerView.Adapter adapter = tab.adapter;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(tab.recyclerView, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void aFeaturedPackIsDownloadedIntoMyPacks() throws Exception {
        final StickerStoreDialogFragment store = openStore();
        assertEquals(2, store.featuredTab.adapter.getItemCount());
        assertEquals(0, store.myTab.adapter.getItemCount());
        ((PackViewHolder) row(store.featuredTab, 0)).actionView.performClick();
        waitFor(() -> store.myTab.packs.size() == 1);
        assertEquals("cats", store.myTab.packs.get(0).id);
        assertTrue(store.featuredTab.packs.get(0).isAdded());
        File files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stickers/cats");
        assertEquals(2, files.list().length);
    }
}
