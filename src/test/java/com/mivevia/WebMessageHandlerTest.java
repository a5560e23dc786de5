/*
 * Each test gets reset stores, a fresh ChatServer whose address goes into the session's server
 * setting before it connects, a MessageDispatcher posting to the main looper, and a
 * WebMessageHandler registered as the dispatcher's web-action listener. Tests call the handler's
 * entry points directly, as if a browser request had arrived. They then read the replies the
 * server collected for the browser through sent, which waits with await while idling the main
 * looper. Tests that need a linked browser call link first, and QrSession's state is read through
 * its class fields.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.mivevia.data.ChatCache;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ContactStore;
import com.mivevia.data.MessageStore;
import com.mivevia.data.StoreTestSupport;
import com.mivevia.messaging.MessageSender;
import com.mivevia.messaging.WebSessionManager;
import com.mivevia.messaging.xmpp.MessageDispatcher;
import com.mivevia.protocol.ChatAction;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.ProtocolNode;
import com.mivevia.protocol.ProtocolResponseHandler;
import com.mivevia.protocol.WebQuery;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.stubs.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The linked browser's session against the chat-server stand-in: the QR sync links a browser, a
 * login is checked by its HMAC challenge, queries are answered from the message store and actions
 * change it; what the phone sends the browser is read at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebMessageHandlerTest {
    private static final String ANN = "15550101" + com.lanvedor.plus.Utils.getServerStringID();
    private static final String BOB = "15550102" + com.lanvedor.plus.Utils.getServerStringID();

    private ChatServer server;
    private XmppProtocolSession session;
    private MessageDispatcher dispatcher;
    private WebMessageHandler handler;
    /**
     * Passed to the session as Base64 when linking; connect fills only bytes 32 to 63, so the two
     * halves differ and the HMAC test can tell the key that passes from the one that fails.
     */
    private final byte[] secret = new byte[64];

    @Before
    public void connect() throws Exception {
        StoreTestSupport.reset();
        server = new ChatServer();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(XmppProtocolSession.SERVER_SETTING, server.address()).commit();
        dispatcher = new MessageDispatcher(new Handler(Looper.getMainLooper()));
        session = new XmppProtocolSession(context, new ProtocolResponseHandler(dispatcher));
        session.connect();
        // MessageSender and the dispatcher are pointed at this session and handler, so replies and
        // actions go through the objects under test.
        MessageSender.getInstance().session = session;
        handler = WebMessageHandler.create(context);
        dispatcher.webActionListener = handler;
        Arrays.fill(secret, 32, 64, (byte) 7);
    }

    @After
    public void close() throws Exception {
        // Cleared before closing, so later tests don't send through a closed session.
        MessageSender.getInstance().session = null;
        session.close();
        server.close();
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper each round, and
     * fails with "timed out" if the condition never holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    // The first node the phone sent the browser with this tag and attribute value.
    private ProtocolNode sent(String tag, String attribute, String value) throws InterruptedException {
        // A one-element array, because the lambda can't assign a local; scanning all of toBrowser
        // each round also finds a node that arrived before the call, and the null default makes
        // value.equals false when the attribute is missing.
        final ProtocolNode[] found = new ProtocolNode[1];
        await(() -> {
            for (ProtocolNode node : server.toBrowser()) {
                if (node.tag.equals(tag) && value.equals(node.getAttribute(attribute, null))) {
                    found[0] = node;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private void link() throws InterruptedException {
        server.addBrowser("ref-1", "Linux", "Firefox", "1");
        // startSession must report true, and the link counts as done only once
        // QrSession.currentRef becomes "ref-1", which happens asynchronously.
        assertTrue(new WebSessionManager(new AckSender()).startSession("ref-1", Base64.encodeToString(secret, Base64.NO_WRAP), "browser-1", "token-1", 1));
        await(() -> "ref-1".equals(QrSession.currentRef));
    }

    private static Message2 message(String jid, String id, String text, long timestamp) {
        Message2 m = new Message2(new Message2.MessageKey(jid, false, id));
        m.setData(text);
        m.timestamp = timestamp;
        return m;
    }

    @Test
    public void theQrSyncLinksTheBrowserAndItsErrorEndsTheSession() throws Exception {
        link();
        assertEquals("browser-1", QrSession.currentBrowser);
        // The os, browser type and token given to addBrowser and startSession are stored in the
        // sessions table under browser-1.
        try (Cursor row = handler.qrSession.browserSessions.dbHelper.getReadableDatabase().rawQuery("SELECT os, browser_type, token FROM sessions WHERE browser_id=?", new String[]{"browser-1"})) {
            assertTrue(row.moveToFirst());
            assertEquals("Linux", row.getString(0));
            assertEquals("Firefox", row.getString(1));
            assertEquals("token-1", row.getString(2));
        }
        // The ref was used up: syncing it again is refused, and the refusal ends the session.
        new WebSessionManager(new AckSender()).startSession("ref-1", null, "browser-1", "token-1", 1);
        await(() -> !QrSession.isActive());
    }

    @Test
    public void aLoginPassesOnlyWithTheHmacOfItsChallenge() throws Exception {
        link();
        server.addBrowser("ref-2", "Linux", "Firefox", "1");
        // A login for ref-2 with the old token and no challenge answer is met with an init of
        // result "2" carrying a Base64 challenge.
        handler.onChatDetails("web", "req-1", "ref-2", "browser-1", "old-token", null, null);
        String challenge = sent("init", "result", "2").getAttribute("challenge", null);

        // An HMAC over the decoded challenge, keyed with the first half of secret; this wrong
        // answer gets result "1", no token is set and ref-1 stays current.
        byte[] wrong = HmacHelper.compute(Arrays.copyOfRange(secret, 0, 32), Base64.decode(challenge, 0));
        handler.onChatDetails("web", "req-2", "ref-2", "browser-1", Base64.encodeToString(wrong, Base64.NO_WRAP), "challenge", null);
        sent("init", "result", "1");
        assertNull(QrSession.token);
        assertEquals("ref-1", QrSession.currentRef);

        handler.onChatDetails("web", "req-3", "ref-2", "browser-1", "old-token", null, null);
        // A new request brings a new challenge, so the test waits until pendingChallenge differs
        // from the first one before answering.
        await(() -> handler.qrSession.pendingChallenge != null && !challenge.equals(handler.qrSession.pendingChallenge.value));
        String second = handler.qrSession.pendingChallenge.value;
        // Keyed with the second half of secret, the answer passes and ref-2 becomes the current
        // ref.
        byte[] right = HmacHelper.compute(Arrays.copyOfRange(secret, 32, 64), Base64.decode(second, 0));
        handler.onChatDetails("web", "req-4", "ref-2", "browser-1", Base64.encodeToString(right, Base64.NO_WRAP), "challenge", null);
        await(() -> "ref-2".equals(QrSession.currentRef));
    }

    @Test
    public void queriesAreAnsweredFromTheStore() throws Exception {
        MessageStore store = MessageStore.getInstance();
        store.addMessage(message(ANN, "A1", "hello", 1000L));
        // A2 has media type 1 and no text, which makes it the only row the media query returns.
        Message2 image = message(ANN, "A2", null, 2000L);
        image.mediaWaType = 1;
        store.addMessage(image);
        store.addMessage(message(ANN, "A3", "bye", 3000L));
        // Timestamped now, with remoteResource naming BOB as the status's sender.
        Message2 status = message("status@broadcast", "S1", "my day", System.currentTimeMillis());
        status.remoteResource = BOB;
        ChatDataStore.getInstance().getChatInfo(BOB); // a status is kept from a known contact only
        store.addMessage(status);

        // Kind 3 with no query answers with chat children; only ANN's presence is checked.
        handler.onChatMedia("web", "q-chats", 3, null);
        List<String> chats = new ArrayList<>();
        for (ProtocolNode chat : sent("response", "id", "q-chats").getChildren("chat")) {
            chats.add(chat.getAttribute("jid", null));
        }
        assertTrue(chats.contains(ANN));

        WebQuery messages = new WebQuery();
        messages.jid = ANN;
        messages.count = 10;
        handler.onChatMedia("web", "q-messages", 14, messages);
        List<ProtocolNode> page = sent("response", "id", "q-messages").getChildren("message");
        // The chat's notice row (a new chat's first), then its messages, oldest first.
        List<String> ids = new ArrayList<>();
        for (ProtocolNode m : page) {
            ids.add(m.getAttribute("id", null));
        }
        // Index 0 is the notice row, so A1 to A3 sit at 1 to 3, and index 3 is A3 with the text
        // "bye".
        assertEquals(Arrays.asList("A1", "A2", "A3"), ids.subList(1, 4));
        assertEquals("bye", page.get(3).getString());

        WebQuery media = new WebQuery();
        media.jid = ANN;
        media.count = 10;
        handler.onChatMedia("web", "q-media", 23, media);
        ProtocolNode mediaPage = sent("response", "id", "q-media");
        assertEquals(1, mediaPage.getChildren("message").size());
        assertEquals("A2", mediaPage.getChildren("message").get(0).getAttribute("id", null));
        // The count child reports n = "1", for the single media row.
        assertEquals("1", mediaPage.getChildren("count").get(0).getAttribute("n", null));

        WebQuery statuses = new WebQuery();
        statuses.statusJid = BOB;
        statuses.count = 5;
        handler.onChatMedia("web", "q-statuses", 20, statuses);
        List<ProtocolNode> seen = sent("response", "id", "q-statuses").getChildren("message");
        assertEquals(1, seen.size());
        assertEquals("my day", seen.get(0).getString());

        handler.onChatMedia("web", "q-unknown", 99, null);
        // Kind 99 is answered with status 501.
        sent("response", "status", "501");
    }

    @Test
    public void aPlayedReceiptOfAVoiceNoteGoesOutAndMarksItRelayed() throws Exception {
        link();
        Message2 voice = message(ANN, "V1", null, 1000L);
        voice.mediaWaType = 2;
        voice.origin = 1;
        MessageStore.getInstance().addMessage(voice);
        handler.onChatKeyed("web", "k-1", "played", voice.key);
        assertEquals("V1", sent("receipt", "type", "played").getAttribute("id", null));
        // The played receipt for V1 goes to the browser first; the stored message's transport
        // turns to RELAY afterwards, hence the await.
        await(() -> MessageStore.getInstance().getMessage(voice.key).transport == Message2.Transport.RELAY);
    }

    @Test
    public void actionsChangeTheStore() throws Exception {
        link();
        MessageStore store = MessageStore.getInstance();
        Message2 last = message(ANN, "A1", "hello", 1000L);
        store.addMessage(last);

        ChatAction archive = new ChatAction();
        archive.jid = ANN;
        archive.type = 3;
        // lastKey matches the chat's latest message, so the archive applies and is answered with
        // 200.
        archive.lastKey = last.key;
        handler.onChatLocation("web", "a-archive", archive);
        assertTrue(ChatCache.INSTANCE.chats.get(ANN).archived);
        assertEquals("200", sent("response", "id", "a-archive").getAttribute("status", null));

        ChatAction stale = new ChatAction();
        stale.jid = ANN;
        stale.type = 4;
        // A lastKey that isn't the latest gets 409 and leaves the chat archived.
        stale.lastKey = new Message2.MessageKey(ANN, false, "older");
        handler.onChatLocation("web", "a-stale", stale);
        assertEquals("409", sent("response", "id", "a-stale").getAttribute("status", null));
        assertTrue(ChatCache.INSTANCE.chats.get(ANN).archived);

        ChatAction unread = new ChatAction();
        unread.jid = ANN;
        unread.type = 1;
        unread.lastKey = last.key;
        handler.onChatLocation("web", "a-unread", unread);
        // Kind 1 leaves an unseen count of 1.
        assertEquals(1, ChatCache.INSTANCE.getUnseenCount(ANN));

        ChatAction mute = new ChatAction();
        mute.jid = ANN;
        mute.type = 5;
        // Muted until one hour from now.
        mute.muteExpiration = System.currentTimeMillis() + 3600000L;
        handler.onChatLocation("web", "a-mute", mute);
        assertTrue(ChatSettingsStore.getInstance().isMuted(ANN));

        ChatAction pin = new ChatAction();
        pin.jid = ANN;
        pin.type = 11;
        pin.pinTimestamp = 1500L;
        handler.onChatLocation("web", "a-pin", pin);
        // The pin time is stored times 1000, so 1500 becomes 1500000.
        assertEquals(1500000L, ChatSettingsStore.getInstance().getPinTime(ANN));

        // A repeated request isn't acted on again.
        pin.pinTimestamp = 1600L;
        // Only the request id "a-pin" repeats here, since the time differs, so the id alone
        // decides that this request is a repeat.
        handler.onChatLocation("web", "a-pin", pin);
        assertEquals(1500000L, ChatSettingsStore.getInstance().getPinTime(ANN));

        ChatAction delete = new ChatAction();
        delete.jid = ANN;
        delete.type = 9;
        handler.onChatLocation("web", "a-delete", delete);
        // The delete is handed to a service started with action "action_delete".
        assertEquals("action_delete", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());

        handler.onChatDeleted("web", "a-name", "Ann B");
        // onChatDeleted with a name sets push_name in the default preferences asynchronously,
        // while an empty name is refused with 400.
        await(() -> "Ann B".equals(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("push_name", null)));
        handler.onChatDeleted("web", "a-noname", "");
        assertEquals("400", sent("response", "id", "a-noname").getAttribute("status", null));

        handler.onSetStatusPrivacy("web", "a-privacy", new ArrayList<>(Arrays.asList(BOB)), "whitelist");
        // The "whitelist" mode ends as privacy 2, with BOB listed under 2.
        await(() -> ContactStore.getInstance().getStatusPrivacy() == 2);
        assertEquals(Arrays.asList(BOB), ContactStore.getInstance().getStatusPrivacyList(2));
    }
}
