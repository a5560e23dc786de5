/*
 * Plays Alice's three statuses and then Bob's single one through StatusPlaybackActivity, against a
 * ChatServer session, and checks skipping, pausing, timed ends, seen counts and read receipts.
 * Statuses are stored as status@broadcast messages whose remoteResource is the author. The
 * activity gets the author to start with and the list of authors to go through. Each author gets a
 * StatusPlaybackFragment, and the test reads its position and current StatusContentRenderer while
 * moving the main looper's clock forward.
 */
package com.mivevia.statusplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.mivevia.data.ChatDataStore;
import com.mivevia.data.MessageStore;
import com.mivevia.data.StatusList;
import com.mivevia.data.StoreTestSupport;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.SessionTestSupport;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.statusplayback.content.StatusContentRenderer;
import com.mivevia.stubs.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** A contact's statuses play in order, a tap skips, each ends on its own, and each seen one is marked and receipted. */
@RunWith(RobolectricTestRunner.class)
public class StatusPlaybackTest {
    static final String ALICE = "15550001" + com.lanvedor.plus.Utils.getServerStringID();
    static final String BOB = "15550002" + com.lanvedor.plus.Utils.getServerStringID();

    static void addStatus(String author, String id, String text) {
        // The key's chat is status@broadcast and its id is the status id; the author goes in
        // remoteResource.
        Message2 m = new Message2(new Message2.MessageKey("status@broadcast", false, id));
        m.remoteResource = author;
        m.timestamp = System.currentTimeMillis();
        m.setData(text);
        // statuses are kept only from known contacts
        ChatDataStore.getInstance().getChatInfo(author);
        MessageStore.getInstance().addMessage(m);
    }

    /**
     * Up to 250 rounds of a 20 ms sleep plus a main-looper idle, about 5 s, returning early once
     * done holds; it never fails by itself, so an assertion has to follow it.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playsEachContactsStatusesInOrderSkipsFinishesAndMarksThemSeen() throws Exception {
        StoreTestSupport.reset();
        Context context = RuntimeEnvironment.getApplication();
        // Deletes any message database left from an earlier run, so only the statuses added here
        // are stored.
        context.deleteDatabase("msgstore.db");
        ChatServer chat = new ChatServer();
        XmppProtocolSession session = SessionTestSupport.connect(chat);
        // Bob's statuses send no read receipt: his privacy setting hides them
        context.getSharedPreferences("GBMods_Privacy", 0).edit().putBoolean("use_privacy_jid_" + BOB, true).putBoolean("hide_status_" + BOB, true).commit();
        try {
            addStatus(ALICE, "A1", "one");
            addStatus(ALICE, "A2", "two");
            // a photo status
            java.io.File photo = new java.io.File(context.getCacheDir(), "a3.png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            com.lanvedor.MediaData data = new com.lanvedor.MediaData();
            data.file = photo;
            data.transferred = true;
            Message2 a3 = new Message2(new Message2.MessageKey("status@broadcast", false, "A3"));
            a3.remoteResource = ALICE;
            a3.timestamp = System.currentTimeMillis();
            a3.mediaWaType = 1;
            a3.mediaData = data;
            MessageStore.getInstance().addMessage(a3);
            // a video whose file is not on the phone plays as the thumbnail it carries for the default time
            Message2 b1 = new Message2(new Message2.MessageKey("status@broadcast", false, "B1"));
            b1.remoteResource = BOB;
            b1.timestamp = System.currentTimeMillis();
            b1.mediaWaType = 3;
            java.io.ByteArrayOutputStream thumbnail = new java.io.ByteArrayOutputStream();
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, thumbnail);
            // The raw data is an 8 by 8 PNG thumbnail; its 8-pixel width is checked later on the
            // bitmap that gets shown.
            b1.setRawData(thumbnail.toByteArray());
            b1.dataType = 1;
            ChatDataStore.getInstance().getChatInfo(BOB);
            MessageStore.getInstance().addMessage(b1);
            Intent intent = new Intent(context, StatusPlaybackActivity.class).putExtra("jid", ALICE)
                    .putStringArrayListExtra("jids", new ArrayList<>(Arrays.asList(ALICE, BOB)));
            StatusPlaybackActivity activity = Robolectric.buildActivity(StatusPlaybackActivity.class, intent).setup().get();
            StatusPlaybackFragment alice = activity.getCurrentFragment();
            // Waits for Alice's fragment to reach position 0; her three statuses are expected in
            // the order they were added.
            idleUntil(() -> alice.position == 0);
            assertEquals(Arrays.asList("A1", "A2", "A3"), Arrays.asList(alice.messages.get(0).key.id, alice.messages.get(1).key.id, alice.messages.get(2).key.id));
            // the footer of a contact's status opens the reply to it
            alice.getView().findViewById(android.arch.persistence.a.c.c_2.vw).performClick();
            Intent reply = shadowOf(activity).getNextStartedActivity();
            assertEquals(StatusReplyActivity.class.getName(), reply.getComponent().getClassName());
            assertEquals(ALICE, reply.getStringExtra("jid"));
            assertEquals(alice.messages.get(0).rowId, reply.getLongExtra("quoted_message_row_id", 0));

            // a short tap on the right skips to the next status
            StatusContentRenderer first = alice.getCurrentRenderer();
            long now = android.os.SystemClock.uptimeMillis();
            // A DOWN at (400, 300) on this view pauses the renderer; the click that ends the press
            // then moves the fragment to position 1.
            first.findView(android.arch.persistence.a.c.c_2.dn).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
            assertTrue(first.paused);
            first.content.getClickTarget().performClick();
            assertEquals(1, alice.position);
            // a press that a swipe takes over ends without a click, and playback goes on
            StatusContentRenderer second = alice.getCurrentRenderer();
            android.view.View overlay = second.findView(android.arch.persistence.a.c.c_2.dn);
            overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
            // A CANCEL after the DOWN leaves the renderer unpaused, so its timer can still end
            // this status.
            overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 400, 300, 0));
            assertFalse(second.paused);
            // the others end on their own, after their time, and Bob's follow Alice's
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(2, alice.position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            StatusPlaybackFragment bob = activity.getCurrentFragment();
            assertEquals(BOB, bob.jid);
            idleUntil(() -> bob.position == 0);
            // The renderer's content view is a group whose first child shows the thumbnail; the
            // next wait holds until a bitmap is set on it.
            android.widget.ImageView bobThumbnail = (android.widget.ImageView) ((android.view.ViewGroup) bob.getCurrentRenderer().content.createView()).getChildAt(0);
            idleUntil(() -> bobThumbnail.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) bobThumbnail.getDrawable()).getBitmap() != null);
            assertEquals(8, ((android.graphics.drawable.BitmapDrawable) bobThumbnail.getDrawable()).getBitmap().getWidth());
            // Five more seconds end Bob's only status, and with no author left the activity
            // finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(activity.isFinishing());

            // Every status that played counts as seen, for both authors.
            assertEquals(0, StatusList.getInstance().getStatus(ALICE).unseenCount);
            assertEquals(0, StatusList.getInstance().getStatus(BOB).unseenCount);
            idleUntil(() -> chat.readReceipts().size() >= 3);
            // The short wait gives any extra receipt time to arrive, so the exact list shows that
            // Bob's status sent none.
            Thread.sleep(200);
            assertEquals(Arrays.asList(ALICE + " A1", ALICE + " A2", ALICE + " A3"), chat.readReceipts());
        } finally {
            SessionTestSupport.close(session);
            chat.close();
        }
    }
}
