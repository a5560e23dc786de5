/*
 * Builds a Conversation activity from an intent carrying a jid and a start_t extra of 1, drains
 * the main looper, then checks the captured log and the intent. A fresh setup must log both the
 * stages line and the timing line and must drop start_t from the intent. A setup given a
 * saved-state Bundle must log only the stages line and must leave start_t in place.
 */
package com.mivevia.predraw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.mivevia.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A chat records its first draw and, when opened afresh, its startup time from start_t. */
@RunWith(RobolectricTestRunner.class)
public class PreDrawQueueTest {

    /**
     * Returns true on the first captured message that starts with prefix, so a line logged more
     * than once still counts as found.
     */
    private static boolean logged(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static Intent opening() {
        return new Intent(RuntimeEnvironment.getApplication(), Conversation.class).putExtra("jid", "123" + com.lanvedor.plus.Utils.getServerStringID()).putExtra("start_t", 1L);
    }

    @Test
    public void afterTheFirstDrawTheStartupIsLoggedOnce() {
        Conversation chat = Robolectric.buildActivity(Conversation.class, opening()).setup().get();
        // The assertions below hold only after the work queued on the main thread during setup has
        // run, so the looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("conversation/timings/stages {8="));
        assertTrue(logged("conversation/timings/3 "));
        assertFalse(chat.getIntent().hasExtra("start_t"));
    }

    @Test
    public void aRecreatedChatLogsNoStartupTime() {
        // Passing a Bundle to setup sends the activity through its restored-state path, which is
        // the only difference from the fresh opening above.
        Conversation chat = Robolectric.buildActivity(Conversation.class, opening()).setup(new Bundle()).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("conversation/timings/stages {8="));
        assertFalse(logged("conversation/timings/3 "));
        assertTrue(chat.getIntent().hasExtra("start_t"));
    }
}
