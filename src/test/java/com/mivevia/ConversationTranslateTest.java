/*
 * Checks that an incoming message, long-pressed in its open chat, can be shown translated through
 * a local TranslationServer. The test points two host preferences at that server, opens the
 * message's dialog and presses its neutral button. It then polls until a new dialog appears, and
 * expects that dialog to hold "hola mundo", the words the server was built with for "hello" and
 * "world".
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.gb.atnfas.GB;
import com.mivevia.stubs.TranslationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The message menu of a long-pressed message shows it translated by the mod's translation.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTranslateTest {

    @org.junit.Before
    public void emptyMessageDatabase() throws Exception {
        ConversationTest.freshDatabase();
    }

    @Test
    public void aLongPressedMessageShowsTranslated() throws Exception {
        TranslationServer server = new TranslationServer("good", "good", "good", "hello", "hola", "world", "mundo");
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Both host keys are set to the server's base address before the chat opens. commit()
            // writes them synchronously, so the code under test can read them at once.
            GB.prefs(app).edit().putString("host_www.updates.example", server.base()).putString("host_translate.yandex.net", server.base()).commit();
            String jid = "15550040" + com.lanvedor.plus.Utils.getServerStringID();
            ConversationTest.store(jid, false, "T1", 0, "hello world");
            ChatRowContainer row = ConversationTest.row(ConversationTest.open(jid), 0);
            row.getChildAt(0).performLongClick();
            ShadowLooper.idleMainLooper();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            // Reset clears the latest dialog, so the loop below waits for a new dialog rather than
            // finding the menu dialog again.
            ShadowAlertDialog.reset();
            // Polls up to 100 times at 50 ms, about 5 seconds, and runs main-looper tasks each
            // round so that a result posted back to the main thread can show its dialog.
            for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("hola mundo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            server.stop();
            // Resets GB.GBActivity to null even when the test fails, so later tests in the same
            // process start with it unset.
            GB.GBActivity = null;
        }
    }
}
