package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.mivevia.messaging.MessageSender;
import com.mivevia.messaging.xmpp.MessageDispatcher;
import com.mivevia.protocol.ProtocolResponseHandler;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.stubs.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The about text: edited in the dialog, cut at the length limit, confirmed by the server, kept in the list. */
@RunWith(RobolectricTestRunner.class)
public class SetStatusTest {
    @Test
    public void anEditedStatusIsCutAtTheLimitSentAndKeptFirstInTheList() throws Exception {
        ChatServer chat = new ChatServer();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(XmppProtocolSession.SERVER_SETTING, chat.address()).commit();
        XmppProtocolSession session = new XmppProtocolSession(context, new ProtocolResponseHandler(new MessageDispatcher(new Handler(Looper.getMainLooper()))));
        session.connect();
        MessageSender.getInstance().session = session;
        JidRegistry.getInstance().me = new Me("1", "555", "1555@s.whatsapp.net", "me");
        try {
            SetStatus activity = Robolectric.buildActivity(SetStatus.class).setup().get();
            activity.editView.performClick();
            StatusEditDialog dialog = (StatusEditDialog) ShadowDialog.getLatestDialog();
            EditText field = dialog.editText;
            StringBuilder longText = new StringBuilder();
            for (int i = 0; i < 150; i++) {
                longText.append('a');
            }
            field.setText(longText);
            assertEquals(139, field.length());
            field.setText("At the gym");
            dialog.findViewById(android.arch.persistence.a.c.c_2.nJ).performClick();
            for (int i = 0; i < 250 && !"At the gym".equals(StatusManager.getInstance().getCurrentStatus()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("At the gym", StatusManager.getInstance().getCurrentStatus());
            assertEquals("At the gym", SetStatus.statusList.get(0));
            SetStatus.statusList = null;
            SetStatus reopened = Robolectric.buildActivity(SetStatus.class).setup().get();
            assertEquals("At the gym", SetStatus.statusList.get(0));
            assertEquals("At the gym", reopened.statusLabel.getText().toString());
        } finally {
            MessageSender.getInstance().session = null;
            session.close();
            chat.close();
        }
    }
}
