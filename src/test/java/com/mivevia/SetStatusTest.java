/*
 * Runs SetStatus against a local ChatServer through a connected protocol session. A Me set on
 * JidRegistry gives the status an account to go out from. The test drives the edit dialog's
 * EditText and confirm button, then polls until StatusManager reports the new text. It checks that
 * the text leads the static statusList, both right away and after the list is cleared and the
 * activity is rebuilt.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.mivevia.protocol.SessionTestSupport;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.stubs.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The about text: edited in the dialog, cut at the length limit, confirmed by the server, kept in the list. */
@RunWith(RobolectricTestRunner.class)
public class SetStatusTest {
    @Test
    public void anEditedStatusIsCutAtTheLimitSentAndKeptFirstInTheList() throws Exception {
        ChatServer chat = new ChatServer();
        XmppProtocolSession session = SessionTestSupport.connect(chat);
        // Must be set before the activity is built, so the change has a registered account to go
        // out from.
        JidRegistry.getInstance().me = new Me("1", "555", "1555" + com.lanvedor.plus.Utils.getServerStringID(), "me");
        try {
            SetStatus activity = Robolectric.buildActivity(SetStatus.class).setup().get();
            activity.editView.performClick();
            StatusEditDialog dialog = (StatusEditDialog) ShadowDialog.getLatestDialog();
            EditText field = dialog.editText;
            StringBuilder longText = new StringBuilder();
            // 150 characters go in and the field keeps 139, so 11 are cut at the length limit.
            for (int i = 0; i < 150; i++) {
                longText.append('a');
            }
            field.setText(longText);
            assertEquals(139, field.length());
            field.setText("At the gym");
            dialog.findViewById(android.arch.persistence.a.c.c_2.nJ).performClick();
            // Waits at most 250 × 20 ms, about 5 s, idling the main looper each round, because the
            // confirmed status arrives from the server session asynchronously.
            for (int i = 0; i < 250 && !"At the gym".equals(StatusManager.getInstance().getCurrentStatus()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("At the gym", StatusManager.getInstance().getCurrentStatus());
            assertEquals("At the gym", SetStatus.statusList.get(0));
            // Clearing the static list makes the reopened activity fill it again instead of
            // reusing the one already in memory.
            SetStatus.statusList = null;
            SetStatus reopened = Robolectric.buildActivity(SetStatus.class).setup().get();
            assertEquals("At the gym", SetStatus.statusList.get(0));
            assertEquals("At the gym", reopened.statusLabel.getText().toString());
        } finally {
            // Runs even when an assertion fails, closing the session before the server it is
            // connected to.
            SessionTestSupport.close(session);
            chat.close();
        }
    }
}
