/*
 * End-to-end tests of the app's own session. Each test boots the home screen for a stored account,
 * which connects through MessageSender to a ChatServer stub. Tests drive the UI and wait for the
 * server to record messages or block lists, or make a second account's session send to the device.
 * The account and send helpers build such sessions and their "w:m" message iqs. The encrypt helper
 * prepares media that is served by a MediaCdnServer. The ChatInfoTest.await and ConversationTest
 * helpers do the polling and the message storage.
 */
package com.mivevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Base64;
import android.widget.Button;
import android.support.v4.view.ViewPager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.gb.atnfas.GB;
import com.lanvedor.MediaData;
import com.mivevia.crypto.CipherSpec;
import com.mivevia.data.ChatCache;
import com.mivevia.data.MessageStore;
import com.mivevia.data.StoreTestSupport;
import com.mivevia.messaging.MessageSender;
import com.mivevia.messaging.xmpp.MessageDispatcher;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MediaTypes;
import com.mivevia.protocol.ProtocolCallback;
import com.mivevia.protocol.ProtocolNode;
import com.mivevia.protocol.ProtocolResponseHandler;
import com.mivevia.protocol.StanzaKey;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.statusplayback.StatusPlaybackActivity;
import com.mivevia.stubs.ChatServer;
import com.mivevia.stubs.MediaCdnServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's own session: the home connects the registered account's session to the chat-server
 * stand-in; what the chat sends goes through it, what a second account sends comes in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * Utils.getServerStringID() appended to a number forms each jid. ME is the account stored in
     * registerAndStart, and ANN and BOB are other accounts.
     */
    private static final String ME = "15550199" + com.lanvedor.plus.Utils.getServerStringID();
    private static final String ANN = "15550100" + com.lanvedor.plus.Utils.getServerStringID();
    private static final String BOB = "15550101" + com.lanvedor.plus.Utils.getServerStringID();
    private final Context context = RuntimeEnvironment.getApplication();
    private ChatServer server;
    private HomeActivity home;

    @Before
    public void registerAndStart() throws Exception {
        StoreTestSupport.reset();
        // The host name given here is the one the media URL below uses. It is mapped to the CDN
        // stub's address through the "host_mmg.localhost" preference.
        server = new ChatServer("mmg.localhost");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(XmppProtocolSession.SERVER_SETTING, server.address()).commit();
        // as the start's -Dphone=1-5550199 keeps it
        context.getSharedPreferences("account", 0).edit().putString("cc", "1").putString("number", "5550199").commit();
        // Start.boot() returns the home screen. The session connects afterwards, so the test waits
        // until MessageSender has one.
        this.home = (HomeActivity) Start.boot();
        ChatInfoTest.await(() -> MessageSender.getInstance().session != null);
        // The account's "cc" "1" and "number" "5550199" join into 15550199, which is ME's number
        // part.
        assertEquals(ME, JidRegistry.getInstance().me.jid);
    }

    @After
    public void stop() throws Exception {
        // Stops the message handler before closing the server, so no session keeps running against
        // a closed stub.
        MessageHandler.getInstance().stop();
        server.close();
    }

    @Test
    public void aTypedTextReachesTheServerAndItsStatusMovesOn() throws Exception {
        Conversation chat = Robolectric.buildActivity(Conversation.class, Conversation.intentForJid(context, BOB)).setup().get();
        ((EditText) chat.findViewById(R.id.conversation_entry)).setText("hello");
        chat.findViewById(R.id.conversation_send).performClick();
        // Waits until the server stub has recorded the message, then reads the stanza it received.
        ChatInfoTest.await(() -> server.messages().size() == 1);
        ProtocolNode sent = server.messages().get(0);
        assertEquals(BOB, sent.getAttribute("to", null));
        assertEquals("hello", sent.getChild("body").getString());
        // The store key uses the id that the server saw, so the message stays identified by that
        // id from send to acknowledgement. Both the store and the open chat's last message must
        // reach status 4.
        ChatInfoTest.await(() -> MessageStore.getInstance().getMessage(new Message2.MessageKey(BOB, true, sent.getAttribute("id", null))).status == 4);
        ChatInfoTest.await(() -> chat.messages.get(chat.messages.size() - 1).status == 4);
    }

    @Test
    public void aTextAndAnImageFromAnotherAccountArriveAndTheImageIsDownloaded() throws Exception {
        MediaCdnServer cdn = new MediaCdnServer(null);
        // Sends the app's requests for the host mmg.localhost to the CDN stub.
        GB.prefs(context).edit().putString("host_mmg.localhost", cdn.address()).commit();
        // The image is the PNG signature bytes zero-padded to 300 bytes, which matches the size
        // attribute sent below.
        byte[] image = Arrays.copyOf("\u0089PNG\r\n".getBytes(StandardCharsets.ISO_8859_1), 300);
        byte[] mediaKey = new byte[32];
        Arrays.fill(mediaKey, (byte) 7);
        // The keys come from mediaKey and the key info for type 1. The media node below announces
        // type "1", so the download derives the same keys to decrypt the file.
        cdn.put("/mms/image/I1", encrypt(image, android.arch.a.a.c.a(mediaKey, MediaTypes.getKeyInfo((byte) 1))));

        XmppProtocolSession ann = account(ANN);
        send(ann, "T1", ME, "hi there");
        // A media message carries its URL, mime type, size, type and the base64 mediaKey, and no
        // body.
        ann.sendIq("set", "w:m", null, new ProtocolNode("message", ProtocolNode.attrs("id", "I1", "to", ME, "type", "media"),
                new ProtocolNode("media", ProtocolNode.attrs("url", "https://mmg.localhost/mms/image/I1", "mimetype", "image/png", "size", "300",
                        "type", "1", "key", Base64.encodeToString(mediaKey, Base64.NO_WRAP)))), new ProtocolCallback() {
        });
        Conversation chat = Robolectric.buildActivity(Conversation.class, Conversation.intentForJid(context, ANN)).setup().get();
        ChatInfoTest.await(() -> MessageStore.getInstance().getMessage(new Message2.MessageKey(ANN, false, "T1")) != null);
        assertEquals("hi there", MessageStore.getInstance().getMessage(new Message2.MessageKey(ANN, false, "T1")).getData());
        // The incoming text must also put ANN's chat into ChatCache.
        assertTrue(ChatCache.INSTANCE.chats.containsKey(ANN));

        // The download runs after the message arrives, so the test waits until the chat's last
        // message is I1 and is marked transferred.
        ChatInfoTest.await(() -> {
            Message2 last = chat.messages.get(chat.messages.size() - 1);
            return "I1".equals(last.key.id) && last.getMediaData() != null && last.getMediaData().transferred;
        });
        MediaData data = MessageStore.getInstance().getMessage(new Message2.MessageKey(ANN, false, "I1")).getMediaData();
        // The stored file must equal the plain image. This only holds if the download checked and
        // removed the 10-byte MAC and decrypted the AES data.
        assertArrayEquals(image, Files.readAllBytes(data.file.toPath()));
        ann.close();
        cdn.stop();
    }

    @Test
    public void blockingOnContactInfoChangesTheServersList() throws Exception {
        // Registers the address book provider from ChatInfoTest, which ContactInfo queries for
        // ANN.
        Robolectric.setupContentProvider(ChatInfoTest.AddressBook.class, ContactsContract.AUTHORITY);
        ContactInfo info = Robolectric.buildActivity(ContactInfo.class, new Intent().putExtra("jid", ANN)).setup().get();
        Button block = (Button) info.findViewById(R.id.contact_info_block);
        block.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ChatInfoTest.await(() -> server.blockList().contains(ANN));
        // A second click unblocks without a dialog, which empties the server's list.
        block.performClick();
        ChatInfoTest.await(() -> server.blockList().isEmpty());
    }

    @Test
    public void aDroppedSessionConnectsAgainWhenTheNetworkComesBack() throws Exception {
        XmppProtocolSession dropped = MessageSender.getInstance().session;
        // Closing the session and sending a connectivity broadcast must produce a new session
        // object that is connected.
        dropped.close();
        context.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        ChatInfoTest.await(() -> MessageSender.getInstance().session != dropped && MessageSender.getInstance().session.isConnected());
    }

    @Test
    public void aTextTypedWithoutASessionGoesOutWhenTheNetworkComesBack() throws Exception {
        XmppProtocolSession dropped = MessageSender.getInstance().session;
        // The session is cleared before it is closed, so the send below finds no session at all.
        MessageSender.getInstance().session = null;
        dropped.close();
        Conversation chat = Robolectric.buildActivity(Conversation.class, Conversation.intentForJid(context, BOB)).setup().get();
        ((EditText) chat.findViewById(R.id.conversation_entry)).setText("typed offline");
        chat.findViewById(R.id.conversation_send).performClick();
        // Waits 200 ms to show that nothing reaches the server while offline. The broadcast then
        // sends the queued text.
        Thread.sleep(200);
        assertTrue(server.messages().isEmpty());
        context.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        ChatInfoTest.await(() -> server.messages().size() == 1);
        assertEquals("typed offline", server.messages().get(0).getChild("body").getString());
        ChatInfoTest.await(() -> chat.messages.get(chat.messages.size() - 1).status == 4);
    }

    @Test
    public void aLoginTheServerRefusesShowsTheLoginDialogWhoseButtonLeadsToRegistration() throws Exception {
        // Once the server forgets ME, the reconnect triggered by the broadcast is refused and the
        // "login_failed" dialog appears.
        server.forget(ME);
        MessageSender.getInstance().session.close();
        context.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        ChatInfoTest.await(() -> home.getSupportFragmentManager().findFragmentByTag("login_failed") != null);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("login_failed");
        ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its positive button starts EULA and finishes the home screen. The stored account no
        // longer loads afterwards.
        assertEquals(com.mivevia.registration.EULA.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(com.mivevia.registration.RegistrationManager.getInstance().loadAccount());
    }

    @Test
    public void forwardingToABlockedContactOffersToUnblockThem() throws Exception {
        // BOB is blocked on the server first, so the forward below reaches a blocked contact.
        com.mivevia.data.BlockList.getInstance().block(BOB);
        ChatInfoTest.await(() -> server.blockList().contains(BOB));
        String other = "15550063" + com.lanvedor.plus.Utils.getServerStringID();
        ConversationTest.store(other, false, "M1", 0, "first");
        Conversation chat = ConversationTest.open(other);
        // Long-pressing the row's first child opens the message menu. Item 0 leads to the picker,
        // whose result lists BOB.
        ConversationTest.row(chat, 0).getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("jids", new java.util.ArrayList<>(java.util.Collections.singletonList(BOB))));
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("contact_blocked");
        ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ChatInfoTest.await(() -> server.blockList().isEmpty());
        assertFalse(com.mivevia.data.BlockList.getInstance().isBlocked(BOB));
        assertTrue(server.messages().isEmpty());
    }

    @Test
    public void aGroupsMessageBringsTheGroupsNameToTheHome() throws Exception {
        // createGroup returns the group's jid, with ANN and ME as members. ANN's message to that
        // jid must make the home show the group's name.
        String group = server.createGroup(ANN, "Book club", ME);
        XmppProtocolSession ann = account(ANN);
        send(ann, "G1", group, "hello all");
        ConversationsFragment chats = page(ConversationsFragment.class);
        ChatInfoTest.await(() -> {
            BaseAdapter rows = (BaseAdapter) chats.getListAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                // The adapter's rows are built and searched on every poll, because the name
                // appears only once the group's details have arrived.
                if ("Book club".equals(((TextView) rows.getView(i, null, chats.getListView()).findViewById(R.id.conversations_row_name)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
        ann.close();
    }

    @Test
    public void aStatusAnotherAccountPostsShowsOnTheStatusPageAndPlays() throws Exception {
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        StatusFragment tab = page(StatusFragment.class);
        // the store keeps the statuses of the phone's contacts only
        com.mivevia.data.ChatDataStore.getInstance().getChatInfo(ANN);
        XmppProtocolSession ann = account(ANN);
        send(ann, "S1", "status@broadcast", "on holiday");
        ChatInfoTest.await(() -> !tab.rows.isEmpty());
        assertEquals(ANN, tab.rows.get(0).jid);
        // Clicking the first row starts StatusPlaybackActivity. The test builds it from home's
        // next started intent and waits for the current fragment's messages.
        tab.list.performItemClick(null, 0, 0);
        StatusPlaybackActivity playback = Robolectric.buildActivity(StatusPlaybackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ChatInfoTest.await(() -> playback.getCurrentFragment().messages != null && !playback.getCurrentFragment().messages.isEmpty());
        assertEquals("on holiday", playback.getCurrentFragment().messages.get(0).getData());
        ann.close();
    }

    // A second account's session, as its phone connects.
    private XmppProtocolSession account(String jid) throws Exception {
        // Each second account gets its own dispatcher and session. The stanzaKey must be set
        // before connect() so that the session logs in as that jid and not as the registered
        // account.
        XmppProtocolSession session = new XmppProtocolSession(context, new ProtocolResponseHandler(new MessageDispatcher(new Handler(Looper.getMainLooper()))));
        session.stanzaKey = new StanzaKey(jid);
        session.connect();
        return session;
    }

    /**
     * Sends a text as a "w:m" set iq whose message node carries the id, recipient and type "text",
     * with the UTF-8 body as the child's data. The empty callback ignores the reply.
     */
    private static void send(XmppProtocolSession from, String id, String to, String text) throws Exception {
        from.sendIq("set", "w:m", null, new ProtocolNode("message", ProtocolNode.attrs("id", id, "to", to, "type", "text"),
                new ProtocolNode("body", null, text.getBytes(StandardCharsets.UTF_8))), new ProtocolCallback() {
        });
    }

    /**
     * Matches the exact class, not subclasses. It fails the test with an AssertionError when no
     * fragment on the home has that class.
     */
    private <T> T page(Class<T> type) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type + " not on the home");
    }

    /**
     * Encrypts with AES-CBC and PKCS5 padding under the cipher key and IV. It then appends the
     * first 10 bytes of HMAC-SHA256 over the IV followed by the ciphertext. For the 300-byte
     * image, the padding rounds up to 304 bytes, and the upload is 314 bytes.
     */
    private static byte[] encrypt(byte[] plain, CipherSpec keys) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys.cipherKey, "AES"), new IvParameterSpec(keys.iv));
        byte[] ct = cipher.doFinal(plain);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(keys.hmacKey, "HmacSHA256"));
        mac.update(keys.iv);
        byte[] enc = Arrays.copyOf(ct, ct.length + 10);
        System.arraycopy(mac.doFinal(ct), 0, enc, ct.length, 10);
        return enc;
    }
}
