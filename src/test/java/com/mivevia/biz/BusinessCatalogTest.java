package com.mivevia.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivevia.BusinessCatalogMediaCard;
import com.mivevia.ContactInfo;
import com.mivevia.MediaCard;
import com.mivevia.MessageHandler;
import com.mivevia.protocol.SessionTestSupport;
import com.mivevia.stubs.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessCatalogTest {
    private static final String BUSINESS = "shop" + com.lanvedor.plus.Utils.getServerStringID();
    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        com.mivevia.data.StoreTestSupport.reset();
        this.server = new ChatServer();
        // The products must be on the server before startApp, so the first catalog fetch already
        // sees all 30.
        for (int i = 0; i < 30; i++) {
            this.server.addProduct(BUSINESS, "p" + i, "product " + i, "http://127.0.0.1:1/p" + i + ".jpg");
        }
        SessionTestSupport.startApp(this.server);
    }

    @After
    public void stopServer() throws Exception {
        // MessageHandler is stopped before the server closes.
        MessageHandler.getInstance().stop();
        this.server.close();
    }

    private interface Condition {
        boolean holds();
    }

    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.holds(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.holds());
    }

    @Test
    public void catalogCardLeadsToTheWholeCatalogPageByPage() throws Exception {
        ContactInfo host = Robolectric.buildActivity(ContactInfo.class, new Intent().putExtra("jid", BUSINESS)).setup().get();
        final BusinessCatalogMediaCard card = (BusinessCatalogMediaCard) host.findViewById(com.mivevia.R.id.contact_info_catalog);
        await(() -> card.getVisibility() == View.VISIBLE);
        MediaCard mediaCard = (MediaCard) card.findViewById(android.support.design.widget.e.qW);
        // Child 1 of the MediaCard must be a LinearLayout with 5 children, and child 2 a Button
        // whose click starts the gallery.
        assertEquals(5, ((LinearLayout) mediaCard.getChildAt(1)).getChildCount());

        ((Button) mediaCard.getChildAt(2)).performClick();
        Intent gallery = shadowOf(host).getNextStartedActivity();
        // visible() makes the gallery visible so its RecyclerView lays out.
        final BusinessProductCatalogGalleryActivity activity = Robolectric.buildActivity(BusinessProductCatalogGalleryActivity.class, gallery).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView grid = activity.recyclerView;
        // the card's 6 items, then pages of 24 until the catalog ends; the footer follows them
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 31);
        BizCatalog catalog = ((BusinessProductCatalogGalleryActivity.CatalogGalleryAdapter) grid.getAdapter()).catalog;
        // hasMore is false once the catalog has ended, and the items keep the server's order, with
        // p29 at index 29.
        assertFalse(catalog.paging.hasMore);
        assertEquals("p29", catalog.items.get(29).id);

        activity.finish();
    }
}
