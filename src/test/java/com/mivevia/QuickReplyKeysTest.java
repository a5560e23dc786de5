/*
 * Opens the quick reply activity over a freshly reset database through MessageReplyTest's helper
 * and checks two inputs. The first is simulated taps on the entry field while the emoji popup is
 * open, once with the sticker panel visible and once with it gone. The second is a back key press
 * split into its down and up events.
 */
package com.mivevia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Quick reply's back key closes it; a touch on the entry closes the emoji popup unless the sticker
 * panel is open.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyKeysTest {

    /**
     * Sends a down and an up at (5, 5) with the same timestamp straight to the entry field, so the
     * tap is seen without real layout or timing.
     */
    private static void touch(MessageReplyActivity reply) {
        long now = SystemClock.uptimeMillis();
        reply.entry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        reply.entry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void aTouchOnTheEntryClosesTheEmojiPopupWhileTheStickersAreShut() throws Exception {
        // Each test starts from a fresh database and uses its own jid and key, so neither test
        // sees the other's reply data.
        ConversationTest.freshDatabase();
        MessageReplyActivity reply = MessageReplyTest.reply("15550070" + com.lanvedor.plus.Utils.getServerStringID(), "K1", MessageReplyActivity.class);
        reply.emojiPopup.toggle();
        // With the sticker panel showing, a tap on the entry must leave the emoji popup open.
        reply.findViewById(R.id.message_reply_stickers).setVisibility(View.VISIBLE);
        touch(reply);
        assertTrue(reply.emojiPopup.isShowing());
        // Once the panel is gone, the same tap closes the popup.
        reply.findViewById(R.id.message_reply_stickers).setVisibility(View.GONE);
        touch(reply);
        assertFalse(reply.emojiPopup.isShowing());
    }

    @Test
    public void theBackKeyClosesQuickReply() throws Exception {
        ConversationTest.freshDatabase();
        MessageReplyActivity reply = MessageReplyTest.reply("15550071" + com.lanvedor.plus.Utils.getServerStringID(), "K2", MessageReplyActivity.class);
        // The down event alone leaves the activity running; only the following up event finishes
        // it.
        reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(reply.isFinishing());
        reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(reply.isFinishing());
    }
}
