/*
 * Connects a real XmppProtocolSession to a local ChatServer, sends each request family and checks
 * the replies, which arrive either as dispatched events or as values that callbacks push into a
 * queue. Events reach a main-looper Handler that copies each Message into a list, and tests poll
 * that list while idling the looper. Callback values land in a blocking queue from whichever
 * thread delivers them. Each test gets its own server and session from connect() and loses them in
 * close(), so no server state carries from one test to the next.
 */
package com.mivevia.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import android.app.Notification;
import android.app.NotificationManager;

import com.mivevia.ContactSettings;
import com.mivevia.JidRegistry;
import com.mivevia.Me;
import com.mivevia.registration.RegistrationManager;
import com.mivevia.NotificationHelper;
import com.mivevia.data.ChatDataStore;
import com.mivevia.messaging.xmpp.MessageDispatcher;
import com.mivevia.stubs.ChatServer;

import org.whispersystems.libsignal.ecc.Curve;
import org.whispersystems.libsignal.ecc.ECKeyPair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The session against the chat-server stand-in: each reply family is sent, parsed by its callback
 * and dispatched as the events the messaging thread gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolSessionTest {
    /**
     * The account id used for the stanzaKey and as a group creator; several replies are compared
     * against it.
     */
    private static final String ME = "me" + com.lanvedor.plus.Utils.getServerStringID();

    private ChatServer server;
    private XmppProtocolSession session;
    /**
     * Copies of dispatched messages in arrival order. nextEvent takes them from the front, so
     * events must be consumed in the order the session dispatches them.
     */
    private final List<Message> events = new ArrayList<>();
    /**
     * Callbacks may run off the test thread, so a blocking queue is used and nextResult can wait
     * on it.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void connect() throws Exception {
        // The two names are the media hosts the server reports;
        // mediaRoutingSelectsHostsFromMediaConn expects them in this order.
        server = new ChatServer("mmg-a.example", "mmg-b.example");
        Context context = RuntimeEnvironment.getApplication();
        // The session takes its server address from this default-preferences setting, so the
        // setting is written before connect().
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(XmppProtocolSession.SERVER_SETTING, server.address()).commit();
        // Message.obtain copies the message because the looper recycles the original once the
        // callback returns; keeping the original would leave its fields reset.
        Handler handler = new Handler(Looper.getMainLooper(), message -> events.add(Message.obtain(message)));
        session = new XmppProtocolSession(context, new ProtocolResponseHandler(new MessageDispatcher(handler)));
        // The account key is assigned before connect(). The static-key test later checks that this
        // field changes only when the server accepts a new key.
        session.stanzaKey = new StanzaKey(ME);
        session.connect();
    }

    @After
    public void close() throws Exception {
        session.close();
        server.close();
    }

    // The next event dispatched, waiting for the reply.
    private Message nextEvent() throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep followed by a looper idle, about five seconds. Replies
        // arrive asynchronously and are handed to the Handler only when the main looper runs.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no event dispatched", events.isEmpty());
        return events.remove(0);
    }

    /**
     * Asserts the event code in arg1 and returns the payload. Some events carry a Bundle in obj
     * and others carry it in the message's data, so both places are checked.
     */
    private Bundle nextEvent(int event) throws InterruptedException {
        Message message = nextEvent();
        assertEquals(event, message.arg1);
        return message.obj instanceof Bundle ? (Bundle) message.obj : message.getData();
    }

    private Object nextResult() throws InterruptedException {
        // poll returns null after five seconds with nothing queued, which fails the test with "no
        // reply".
        Object result = results.poll(5, TimeUnit.SECONDS);
        assertNotNull("no reply", result);
        return result;
    }

    @Test
    public void accountRepliesGiveTermsTwoStepConfigAndPreKeys() throws Exception {
        session.sendGetTosState();
        // Before any acceptance, optOut reads -1. After sendTosAccept the same request reads 1,
        // with timeAccepted within five seconds of the current time.
        Bundle terms = nextEvent(104);
        assertEquals(-1, terms.getInt("optOut"));
        session.sendTosAccept();
        session.sendGetTosState();
        terms = nextEvent(104);
        assertEquals(1, terms.getInt("optOut"));
        assertTrue(Math.abs(terms.getLong("timeAccepted") - System.currentTimeMillis()) < 5000);

        // A five-digit code is refused with TWO_FACTOR_SET_ERROR, which echoes the code. Six
        // digits with an email are accepted, and event 110 echoes the email.
        session.sendSetTwoFactorAuth("12345", null);
        Bundle refused = nextEvent(ProtocolResponseHandler.TWO_FACTOR_SET_ERROR);
        assertEquals("12345", refused.getString("code"));
        session.sendSetTwoFactorAuth("123456", "me@mail.example");
        assertEquals("me@mail.example", nextEvent(110).getString("email"));
        session.sendGetTwoFactorAuth();
        Bundle twoStep = nextEvent(114);
        assertTrue(twoStep.getBoolean("code") && twoStep.getBoolean("email"));

        session.sendGetClientConfig();
        // No config has been sent yet, so platform is absent. After sendClientConfig, the same
        // request returns gcm as the platform and the push token as the version.
        assertNull(nextEvent(ProtocolResponseHandler.CLIENT_CONFIG).getString("platform"));
        session.sendClientConfig("push-1", "gcm");
        session.sendGetClientConfig();
        Bundle config = nextEvent(ProtocolResponseHandler.CLIENT_CONFIG);
        assertEquals("gcm", config.getString("platform"));
        assertEquals("push-1", config.getString("version"));

        // An empty pre-key payload is rejected with errorCode 400 in event 85; a non-empty payload
        // yields event 84.
        session.sendPreKeys(new byte[0]);
        assertEquals(400, nextEvent(85).getInt("errorCode"));
        session.sendPreKeys(new byte[]{1, 2, 3});
        assertEquals(84, nextEvent().arg1);
    }

    // The next result that a callback posted to the main thread.
    private Object nextPosted() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return nextResult();
    }

    @Test
    public void registrationRepliesNormalizeAndChangeTheNumber() throws Exception {
        RegistrationManager registration = RegistrationManager.getInstance();
        // RegistrationManager is one shared instance, so its listeners are cleared at the start
        // and at the end to keep other tests' listeners from firing.
        registration.listeners.clear();
        registration.listeners.add(new RegistrationManager.Listener() {
            @Override
            public void onNormalized(String number) {
                results.add(number);
            }

            @Override
            public void onNormalizeFailed() {
                results.add("failed");
            }

            @Override
            public void onNumberMatch() {
                results.add("match");
            }

            @Override
            public void onNumberBlocked() {
                results.add("blocked");
            }
        });
        // The reply strips spaces and brackets, so "+1 (555) 0101" becomes "+15550101". Input that
        // is not a number reports onNormalizeFailed.
        session.sendNormalize("+1 (555) 0101");
        assertEquals("+15550101", nextResult());
        session.sendNormalize("none");
        assertEquals("failed", nextResult());

        Context context = RuntimeEnvironment.getApplication();
        // A key is planted in the session preferences so that the check below can show a matching
        // number change empties them.
        context.getSharedPreferences("session", 0).edit().putString("k", "v").commit();
        registration.registrationState.setPendingNumber("15550100");
        session.sendChangeNumber();
        // A matching change reports "match" through a posted callback. It also clears the pending
        // number and empties the session preferences.
        assertEquals("match", nextPosted());
        session.sendNormalize("1"); // its reply comes once the change's callback is done
        assertEquals("+1", nextResult());
        assertNull(registration.registrationState.getPendingNumber());
        assertTrue(context.getSharedPreferences("session", 0).getAll().isEmpty());

        // Adding 15550102 to the server makes the next change hit an existing user, which is
        // reported as "blocked". The account preferences are emptied and the change stays pending
        // in settings.
        server.addUser("15550102" + com.lanvedor.plus.Utils.getServerStringID(), new byte[]{1});
        context.getSharedPreferences("account", 0).edit().putString("k", "v").commit();
        registration.registrationState.setPendingNumber("15550102");
        session.sendChangeNumber();
        assertEquals("blocked", nextPosted());
        session.sendNormalize("1"); // its reply comes once the change's callback is done
        assertEquals("+1", nextResult());
        assertTrue(registration.settings.isPendingChange());
        assertTrue(context.getSharedPreferences("account", 0).getAll().isEmpty());

        // With a Me set, changing to a third number ends with JidRegistry's me cleared. No event
        // marks that, so the loop only sleeps and polls the field.
        JidRegistry.getInstance().me = new Me("1", "5550100", ME, "Me");
        registration.registrationState.setPendingNumber("15550103");
        session.sendChangeNumber();
        for (int i = 0; i < 500 && JidRegistry.getInstance().me != null; i++) {
            Thread.sleep(10);
        }
        assertNull(JidRegistry.getInstance().me);
        registration.listeners.clear();
    }

    @Test
    public void aNewStaticKeyIsKeptOnlyOnceTheServerAcceptsIt() throws Exception {
        // The terms request sent after the key serves as a barrier: once its event has been read,
        // the key reply before it has been handled.
        ECKeyPair keyPair = Curve.generateKeyPair();
        StanzaKey account = new StanzaKey(ME);
        session.sendSetAuthKey(account, keyPair);
        session.sendGetTosState();
        nextEvent(104);
        assertSame(account, session.stanzaKey);
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("client_static_keypair", 0);
        // Only the public half is checked here. The private half is checked after the refused
        // attempt, to show it was not overwritten.
        assertEquals(Base64.encodeToString(keyPair.getPublicKey().serialize(), Base64.NO_WRAP), stored.getString("public", null));

        // The same key again is refused: neither the account nor the stored pair changes.
        session.sendSetAuthKey(new StanzaKey(ME), new ECKeyPair(keyPair.getPublicKey(), Curve.generateKeyPair().getPrivateKey()));
        session.sendGetTosState();
        nextEvent(104);
        assertSame(account, session.stanzaKey);
        assertEquals(Base64.encodeToString(keyPair.getPrivateKey().serialize(), Base64.NO_WRAP), stored.getString("private", null));
    }

    @Test
    public void contactRepliesGiveBlockListPrivacyFeaturesAndIdentities() throws Exception {
        // Blocking bob succeeds. Unblocking eve, who was never blocked, fails with 404 through the
        // error callback.
        session.sendSetBlocked("bob" + com.lanvedor.plus.Utils.getServerStringID(), true, () -> results.add("blocked"), code -> results.add(code));
        assertEquals("blocked", nextResult());
        session.sendSetBlocked("eve" + com.lanvedor.plus.Utils.getServerStringID(), false, () -> results.add("unblocked"), code -> results.add(code));
        assertEquals(404, nextResult());
        session.sendGetBlockList();
        // The block list comes as a clear event, then one event 9 per blocked jid carrying the jid
        // in obj, then a commit event.
        assertEquals(ProtocolResponseHandler.BLOCK_LIST_CLEAR, nextEvent().arg1);
        Message added = nextEvent();
        assertEquals(9, added.arg1);
        assertEquals("bob" + com.lanvedor.plus.Utils.getServerStringID(), added.obj);
        assertEquals(ProtocolResponseHandler.BLOCK_LIST_COMMIT, nextEvent().arg1);

        session.sendSetPrivacySetting("last", "contacts");
        Message saved = nextEvent();
        assertEquals(ProtocolResponseHandler.PRIVACY_SETTINGS, saved.arg1);
        // An accepted setting comes back as a map from name to value. A rejected one maps its name
        // to the error code as a string, here "400" for profile.
        assertEquals("contacts", ((Map) saved.obj).get("last"));
        session.sendSetPrivacySetting("profile", "friends");
        assertEquals("400", ((Map) nextEvent().obj).get("profile"));
        session.sendGetPrivacySettings();
        // Only the accepted "last" setting was stored, so the fetched map has one entry.
        assertEquals(1, ((Map) nextEvent().obj).size());

        // ann is added with identity bytes 9, 8, 7 and two feature pairs. The user the server does
        // not know is left out of the feature map.
        server.addUser("ann" + com.lanvedor.plus.Utils.getServerStringID(), new byte[]{9, 8, 7}, "encrypt", "2", "voip", "1");
        session.sendGetCapabilities(Arrays.asList("ann" + com.lanvedor.plus.Utils.getServerStringID(), "nobody" + com.lanvedor.plus.Utils.getServerStringID()));
        Message features = nextEvent();
        assertEquals(97, features.arg1);
        Map<String, List<NodeAttribute>> map = (Map) features.obj;
        assertEquals(1, map.size());
        // Features keep the order they were added in, so index 1 is the voip pair.
        assertEquals("voip", map.get("ann" + com.lanvedor.plus.Utils.getServerStringID()).get(1).first);
        assertEquals("1", map.get("ann" + com.lanvedor.plus.Utils.getServerStringID()).get(1).second);

        session.sendGetIdentities(Arrays.asList("ann" + com.lanvedor.plus.Utils.getServerStringID(), "nobody" + com.lanvedor.plus.Utils.getServerStringID()));
        // Identities come as one event per jid: 155 with the key bytes for a known user, and 156
        // with the jid and 404 for an unknown one.
        Bundle identity = nextEvent(155);
        assertArrayEquals(new byte[]{9, 8, 7}, identity.getByteArray("data"));
        Bundle unknown = nextEvent(156);
        assertEquals("nobody" + com.lanvedor.plus.Utils.getServerStringID(), unknown.getString("jid"));
        assertEquals(404, unknown.getInt("errorCode"));
    }

    @Test
    public void profilePhotoRepliesSetKeepAndClear() throws Exception {
        // With no photo set, the reply has no id. After a set, the same request returns the new
        // id, the bytes and a url.
        session.sendGetProfilePhoto(ME, null, "image");
        Bundle none = nextEvent(ProtocolResponseHandler.PROFILE_PHOTO);
        assertNull(none.getString("id"));
        session.sendSetProfilePhoto(ME, new byte[]{4, 2}, id -> results.add(id), code -> results.add(code));
        String id = (String) nextResult();
        session.sendGetProfilePhoto(ME, null, "image");
        Bundle photo = nextEvent(ProtocolResponseHandler.PROFILE_PHOTO);
        assertEquals(id, photo.getString("id"));
        assertArrayEquals(new byte[]{4, 2}, photo.getByteArray("photo"));
        assertNotNull(photo.getString("url"));
        // Passing the current id makes the reply carry the id but no bytes, so an unchanged photo
        // is not sent again.
        session.sendGetProfilePhoto(ME, id, "image");
        Bundle same = nextEvent(ProtocolResponseHandler.PROFILE_PHOTO);
        assertEquals(id, same.getString("id"));
        assertNull(same.getByteArray("photo"));
        // A null photo clears it, and the clearing is reported through the success callback.
        session.sendSetProfilePhoto(ME, null, cleared -> results.add("cleared"), code -> results.add(code));
        assertEquals("cleared", nextResult());
    }

    @Test
    public void groupRepliesGiveInfoInviteCodesAndJoin() throws Exception {
        // ME is passed as the creator, so the participants map lists ME as superadmin, alongside
        // ann.
        String group = server.createGroup(ME, "Team", "ann" + com.lanvedor.plus.Utils.getServerStringID());
        session.sendGetGroupInfo(group, new GroupInfoCallback() {
            @Override
            public void onGroupInfo(String jid, String creator, String subject, Map<String, String> params, Map<String, String> participants) {
                results.add(Arrays.asList(jid, creator, subject, participants));
            }

            @Override
            public void onError(int code) {
                results.add(code);
            }
        });
        List<?> info = (List<?>) nextResult();
        assertEquals(group, info.get(0));
        assertEquals("Team", info.get(2));
        Map<?, ?> participants = (Map<?, ?>) info.get(3);
        assertEquals("superadmin", participants.get(ME));
        assertTrue(participants.containsKey("ann" + com.lanvedor.plus.Utils.getServerStringID()));

        session.sendGetInviteCode(group, code -> results.add(code), code -> results.add(code));
        String code = (String) nextResult();
        // Revoking issues a new code that differs from the old one. The old code is kept to show
        // below that it no longer joins.
        session.sendRevokeInviteCode(group, newCode -> results.add(newCode), error -> results.add(error));
        String revoked = (String) nextResult();
        assertNotEquals(code, revoked);

        session.sendLeaveGroup(group, () -> results.add("left"), error -> results.add(error));
        assertEquals("left", nextResult());
        // After leaving, asking for the invite code is refused with 401 and the old code gets 404.
        // The code issued by the revoke rejoins the group and returns its jid.
        session.sendGetInviteCode(group, c -> results.add(c), error -> results.add(error));
        assertEquals(401, nextResult());
        session.sendAcceptInvite(code, jid -> results.add(jid), error -> results.add(error));
        assertEquals(404, nextResult());
        session.sendAcceptInvite(revoked, jid -> results.add(jid), error -> results.add(error));
        assertEquals(group, nextResult());
        assertTrue(server.participants(group).contains(ME));
    }

    @Test
    public void groupCreationAndUpdateReachTheNotificationHelper() throws Exception {
        // Only ann is known to the server. The group is created with ann as a participant, and
        // notification 37 carries bob's jid as its text.
        server.addUser("ann" + com.lanvedor.plus.Utils.getServerStringID(), new byte[]{1});
        session.sendCreateGroup("Trip", Arrays.asList("ann" + com.lanvedor.plus.Utils.getServerStringID(), "bob" + com.lanvedor.plus.Utils.getServerStringID()), jid -> results.add(jid), error -> results.add(error));
        String group = (String) nextResult();
        assertTrue(server.participants(group).contains("ann" + com.lanvedor.plus.Utils.getServerStringID()));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("bob" + com.lanvedor.plus.Utils.getServerStringID(), shadowOf(manager).getNotification(37).extras.getString(Notification.EXTRA_TEXT));

        NotificationHelper helper = NotificationHelper.getInstance();
        // A stale cached name is planted so that its removal shows the metadata reply reached
        // NotificationHelper. The same reply sets the chat's display name and its participants.
        helper.groupCache.cache.put(group, "old name");
        session.sendGetGroupMetadata(group);
        // The cache is cleared without any event to wait for, so the loop only sleeps and polls.
        for (int i = 0; i < 500 && helper.groupCache.cache.containsKey(group); i++) {
            Thread.sleep(10);
        }
        assertFalse(helper.groupCache.cache.containsKey(group));
        assertEquals("Trip", ChatDataStore.getInstance().getChatInfo(group).displayName);
        assertTrue(ContactSettings.getInstance().getParticipants(group).jids.contains("ann" + com.lanvedor.plus.Utils.getServerStringID()));
    }

    @Test
    public void mediaRoutingSelectsHostsFromMediaConn() throws Exception {
        // Hosts are chosen in the order the server listed them, and the routing auth starts with
        // "auth-". markFailed takes a host out of the choice, and with both hosts failed
        // selectHost returns null.
        assertEquals("mmg-a.example", session.routeSelector.selectHost(5000));
        assertTrue(session.routeSelector.routingInfo.auth.startsWith("auth-"));
        session.routeSelector.markFailed("mmg-a.example");
        assertEquals("mmg-b.example", session.routeSelector.selectHost(5000));
        session.routeSelector.markFailed("mmg-b.example");
        assertNull(session.routeSelector.selectHost(5000));
    }

    @Test
    public void businessCatalogComesInPages() throws Exception {
        String business = "shop" + com.lanvedor.plus.Utils.getServerStringID();
        server.addProduct(business, "p1", "Tea", "https://media.invalid/p1");
        server.addProduct(business, "p2", "Cup", "https://media.invalid/p2");
        server.addProduct(business, "p3", "Pot", "https://media.invalid/p3");
        // With a limit of 2 over three products, the first page holds p1 and p2 and reports a next
        // page. The event returns the request passed in as pair.first.
        android.arch.persistence.room.d.c request = new android.arch.persistence.room.d.c(business, 2, null);
        session.sendGetBusinessCatalog(request);
        Message first = nextEvent();
        assertEquals(166, first.arg1);
        android.util.Pair<?, ?> pair = (android.util.Pair<?, ?>) first.obj;
        assertEquals(request, pair.first);
        com.mivevia.data.ProductCatalog catalog = (com.mivevia.data.ProductCatalog) pair.second;
        assertEquals(2, catalog.products.size());
        assertEquals("https://media.invalid/p2", catalog.products.get(1).originalImage.url);
        assertTrue(catalog.pageInfo.hasNextPage);
        // A request built from the first page's endCursor returns Pot alone and reports no further
        // page.
        session.sendGetBusinessCatalog(new android.arch.persistence.room.d.c(business, 2, catalog.pageInfo.endCursor));
        catalog = (com.mivevia.data.ProductCatalog) ((android.util.Pair<?, ?>) nextEvent().obj).second;
        assertEquals("Pot", catalog.products.get(0).description);
        assertFalse(catalog.pageInfo.hasNextPage);
    }

    @Test
    public void paymentRepliesCheckAccountsAndTransactions() throws Exception {
        // Creating an account answers with event 142, whose data id echoes the request id.
        // Checking acct-7 then gives text "1", and the unknown acct-8 gives "0".
        session.sendCreatePaymentAccount("req-1", "acct-7");
        Message created = nextEvent();
        assertEquals(142, created.arg1);
        assertEquals("req-1", created.getData().getString("id"));
        session.sendCheckPaymentAccount("req-2", "acct-7");
        assertEquals("1", nextEvent(ProtocolResponseHandler.PAYMENT_ACCOUNT_VALID).getString("text"));
        session.sendCheckPaymentAccount("req-3", "acct-8");
        assertEquals("0", nextEvent(ProtocolResponseHandler.PAYMENT_ACCOUNT_VALID).getString("text"));

        // The transaction is stored with 1500 and read back as timestamp 1500000, a factor of
        // 1000. An unknown id gives PAYMENT_TRANSACTION_ERROR with 404 in arg2.
        server.addTransaction("tx-1", "completed", 1500, "https://pay.invalid/v");
        session.sendGetPaymentTransaction("req-4", "tx-1");
        Bundle transaction = nextEvent(ProtocolResponseHandler.PAYMENT_TRANSACTION);
        assertEquals(1500000L, transaction.getLong("timestamp"));
        assertEquals("completed", transaction.getString("status"));
        session.sendGetPaymentTransaction("req-5", "tx-2");
        Message missing = nextEvent();
        assertEquals(ProtocolResponseHandler.PAYMENT_TRANSACTION_ERROR, missing.arg1);
        assertEquals(404, missing.arg2);
    }

    @Test
    public void aDroppedConnectionFailsTheRequestsStillWaiting() throws Exception {
        // A bare loopback socket on a free port plays the server: it accepts the connection but
        // never answers, so the request stays waiting.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Context context = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(XmppProtocolSession.SERVER_SETTING,
                    silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort()).commit();
            XmppProtocolSession dropped = new XmppProtocolSession(context, new ProtocolResponseHandler(new MessageDispatcher(new Handler(Looper.getMainLooper()))));
            dropped.connect();
            java.net.Socket peer = silent.accept();
            dropped.sendIq("get", "w:profile", null, null, new ProtocolCallback() {
                @Override
                public void onReadError(Exception e) {
                    results.add(e);
                }
            });
            // the request has gone out when the server drops the connection
            assertTrue(peer.getInputStream().read() >= 0);
            // Closing the peer ends the session's stream, which must fail the waiting request
            // through onReadError with an IOException.
            peer.close();
            assertTrue(nextResult() instanceof java.io.IOException);
            // The session is closed inside the try block, so it shuts down before the listening
            // socket does.
            dropped.close();
        }
    }
}
