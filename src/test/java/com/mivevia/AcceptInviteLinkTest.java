/*
 * Tests the invite-link screen against a stub chat server. A separate admin session sets a group
 * photo and fetches an invite code. The link then opens AcceptInviteLinkActivity, which shows the
 * photo, joins, stores the group and opens its chat, while an unknown code shows the server's
 * error. startServer starts the app against the stub and resets the store before each test. await
 * polls a condition while draining the main looper.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevia.data.ChatCache;
import com.mivevia.data.StoreTestSupport;
import com.mivevia.messaging.xmpp.MessageDispatcher;
import com.mivevia.protocol.ProtocolResponseHandler;
import com.mivevia.protocol.SessionTestSupport;
import com.mivevia.protocol.StanzaKey;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.stubs.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AcceptInviteLinkTest {
    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        this.server = new ChatServer();
        SessionTestSupport.startApp(this.server);
        StoreTestSupport.reset();
    }

    @After
    public void stopServer() throws Exception {
        // The message handler is stopped before the server it talks to is closed.
        MessageHandler.getInstance().stop();
        this.server.close();
    }

    private interface Condition {
        boolean holds();
    }

    private static void await(Condition condition) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so results
        // posted from network threads run; the last assertion fails the test if the condition
        // never held.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.holds());
    }

    private static AcceptInviteLinkActivity open(String code) {
        // A browsable VIEW intent whose last path segment is the code; resolving it first checks
        // that the manifest routes such links to this activity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.invalid/" + code)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(AcceptInviteLinkActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return Robolectric.buildActivity(AcceptInviteLinkActivity.class, link).setup().get();
    }

    @Test
    public void aTappedLinkShowsTheGroupsPhotoJoinsStoresTheGroupAndOpensItsChat() throws Exception {
        String adminJid = "15550100" + com.lanvedor.plus.Utils.getServerStringID();
        String group = this.server.createGroup(adminJid, "Trip");
        // A second protocol session, apart from the app's own, plays the group admin; its
        // responses are dispatched on the main looper.
        XmppProtocolSession admin = new XmppProtocolSession(RuntimeEnvironment.getApplication(),
                new ProtocolResponseHandler(new MessageDispatcher(new Handler(Looper.getMainLooper()))));
        admin.stanzaKey = new StanzaKey(adminJid);
        admin.connect();
        LinkedBlockingQueue<Object> codes = new LinkedBlockingQueue<>();
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A 4 by 4 PNG is enough to give the group a photo for the screen to show.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        // Success and error callbacks feed the same queue; this waits up to ten seconds for
        // either, and the value is dropped.
        admin.sendSetProfilePhoto(group, photo.toByteArray(), codes::add, codes::add);
        codes.poll(10, TimeUnit.SECONDS);
        admin.sendGetInviteCode(group, codes::add, codes::add);
        // The next callback is taken as the code; a timeout would leave null here.
        String code = (String) codes.poll(10, TimeUnit.SECONDS);
        admin.close();

        final AcceptInviteLinkActivity activity = open(code);
        // The photo shows before the join; the second wait covers joining and opening the chat,
        // which finishes the activity.
        await(() -> ((ImageView) activity.findViewById(R.id.accept_invite_photo)).getDrawable() != null);
        await(() -> activity.isFinishing());
        assertTrue(ChatCache.INSTANCE.hasChat(group));
        assertEquals(group, shadowOf(activity).getNextStartedActivity().getStringExtra("jid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedLinkShowsTheErrorAndItsButtonCloses() throws Exception {
        final AcceptInviteLinkActivity activity = open("nosuchcode");
        final TextView error = (TextView) activity.findViewById(R.id.accept_invite_error);
        await(() -> error.getText().length() > 0);
        // The resource name followed by the server's 404 for an unknown code.
        assertEquals("accept_invite_error 404", error.getText().toString());
        activity.findViewById(R.id.accept_invite_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
