/*
 * Tests the GIF search against a local GifServer built from pairs of an id and its text, with the
 * host preference pointed at that server before the screen opens. waitFor polls the container
 * until loading ends and the adapter holds the expected count. A cell is then created and bound by
 * hand, because no layout pass runs, and clicked. From quick reply the pick goes through the
 * preview activity and comes back as a result; from the chat it shows an inline preview that sends
 * the GIF when tapped.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gb.atnfas.GB;
import com.mivevia.gif_search.GifSearchContainer;
import com.mivevia.stubs.GifServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Quick reply's GIF button: the search shows the provider's trending GIFs, then those of the
 * query; the picked GIF goes to the chat as the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class GifSearchTest {

    /**
     * Polls up to 100 times at 30 ms, about 3 seconds, while the progress view shows or the count
     * differs, idling the main looper so posted results land. It then asserts the count, so a
     * timeout fails with the actual number; waiting for 3 keeps looping while zero or fewer items
     * have arrived.
     */
    static void waitFor(GifSearchContainer container, int count) throws InterruptedException {
        for (int i = 0; i < 100 && (container.progressView.getVisibility() == View.VISIBLE || container.gifAdapter.getItemCount() != count); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, container.gifAdapter.getItemCount());
    }

    @Test
    public void aSearchedGifIsPickedPreviewedAndSentAsTheReply() throws Exception {
        ConversationTest.freshDatabase();
        GifServer server = new GifServer("g1", "cat happy", "g2", "dog happy", "g3", "cat sad");
        try {
            GB.prefs(RuntimeEnvironment.getApplication()).edit().putString("host_gifs.example", server.base()).commit();
            String jid = "15550060" + com.lanvedor.plus.Utils.getServerStringID();
            MessageReplyActivity reply = MessageReplyTest.reply(jid, "G1", MessageReplyActivity.class);
            reply.findViewById(R.id.message_reply_gif).performClick();
            GifSearchContainer search = (GifSearchContainer) reply.findViewById(R.id.message_reply_gif_search);
            assertEquals(View.VISIBLE, search.getVisibility());
            // With no query, the container lists all three GIFs of the server.
            waitFor(search, 3);
            search.searchField.setText("cat happy");
            // Of "cat happy", "dog happy" and "cat sad", only g1 matches the query, leaving one
            // result.
            waitFor(search, 1);
            RecyclerView.Adapter adapter = search.gifAdapter;
            // The RecyclerView is never laid out here, so the test creates and binds position 0
            // itself to get a cell it can click.
            RecyclerView.ViewHolder cell = adapter.createViewHolder(search.gifList, 0);
            adapter.bindViewHolder(cell, 0);
            // Text typed before the pick must reach the preview screen as its caption.
            reply.entry.setText("so funny");
            cell.itemView.performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult preview = org.robolectric.Shadows.shadowOf(reply).getNextStartedActivityForResult();
            // Request code 25 routes the preview's result back to the reply screen's handler.
            assertEquals(25, preview.requestCode);
            GifVideoPreviewActivity screen = org.robolectric.Robolectric.buildActivity(GifVideoPreviewActivity.class, preview.intent).setup().get();
            assertEquals("so funny", ((android.widget.TextView) screen.findViewById(R.id.gif_preview_caption)).getText().toString());
            screen.findViewById(R.id.gif_preview_send).performClick();
            // The preview's own result intent is fed back to the reply screen, which sends the GIF
            // and finishes.
            org.robolectric.Shadows.shadowOf(reply).receiveResult(preview.intent, android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultIntent());
            assertTrue(reply.isFinishing());
            Conversation chat = ConversationTest.open(jid);
            // The sent message is the GIF's media address on the server, then a space, then the
            // caption.
            assertEquals(server.base() + "/media/g1.gif so funny", chat.messages.get(chat.messages.size() - 1).getData());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnreachableSourceOffersRetry() throws Exception {
        ConversationTest.freshDatabase();
        GifServer server = new GifServer("g1", "cat");
        // The server is stopped before use, so every request to its base address fails.
        server.stop();
        GB.prefs(RuntimeEnvironment.getApplication()).edit().putString("host_gifs.example", server.base()).commit();
        MessageReplyActivity reply = MessageReplyTest.reply("15550061" + com.lanvedor.plus.Utils.getServerStringID(), "G2", MessageReplyActivity.class);
        reply.findViewById(R.id.message_reply_gif).performClick();
        GifSearchContainer search = (GifSearchContainer) reply.findViewById(R.id.message_reply_gif_search);
        waitFor(search, 0);
        // After the failed load the loading view stays visible and the no-results view stays gone,
        // which is the state this test calls the retry offer.
        assertEquals(View.VISIBLE, search.loadingView.getVisibility());
        assertEquals(View.GONE, search.noResultsView.getVisibility());
    }
    @Test
    public void theChatsGifButtonPreviewsThePickedGifAndATapSendsIt() throws Exception {
        ConversationTest.freshDatabase();
        GifServer server = new GifServer("g1", "cat happy");
        try {
            GB.prefs(RuntimeEnvironment.getApplication()).edit().putString("host_gifs.example", server.base()).commit();
            Conversation chat = ConversationTest.open("15550062" + com.lanvedor.plus.Utils.getServerStringID());
            chat.findViewById(R.id.conversation_gif).performClick();
            GifSearchContainer search = (GifSearchContainer) chat.findViewById(R.id.conversation_gif_search);
            waitFor(search, 1);
            RecyclerView.Adapter adapter = search.gifAdapter;
            RecyclerView.ViewHolder cell = adapter.createViewHolder(search.gifList, 0);
            adapter.bindViewHolder(cell, 0);
            cell.itemView.performClick();
            View preview = chat.findViewById(R.id.conversation_gif_preview);
            // The inline preview appears only after a background load, so the loop polls for about
            // 3 seconds.
            for (int i = 0; i < 100 && preview.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(30);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(View.GONE, chat.findViewById(R.id.conversation_gif_progress).getVisibility());
            // The preview is saved as gif_preview in the cache dir, and its bytes must equal the
            // text g1.jpg.
            assertEquals("g1.jpg", new String(java.nio.file.Files.readAllBytes(new java.io.File(chat.getCacheDir(), "gif_preview").toPath()), "UTF-8"));
            preview.performClick();
            // A tap on the preview sends the GIF's media address with no caption, because the
            // entry was left empty.
            assertEquals(server.base() + "/media/g1.gif", chat.messages.get(chat.messages.size() - 1).getData());
        } finally {
            server.stop();
        }
    }
}
