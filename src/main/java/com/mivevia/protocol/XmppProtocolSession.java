/*
 * Owns the socket to the chat server and matches replies to requests over it. sendIq registers a
 * callback under a fresh hex id in a concurrent map and writes the iq. The reader thread that
 * connect starts removes the callback when a reply with that id arrives and calls onResult,
 * onError or onReadError. connect must come before any send, because sendIq throws while no writer
 * exists. Writes from the main thread go through one daemon writer thread in order, and a close on
 * the main thread is queued behind them. When the stream ends, every callback still pending gets
 * onReadError. The send methods only shape a child node and choose a callback.
 */
package com.mivevia.protocol;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lanvedor.util.Log;
import com.mivevia.config.FeatureFlags;
import com.mivevia.data.ProductImage;
import com.mivevia.routing.RouteSelector;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The connection to the chat server: it sends iq stanzas, each under a fresh id with the callback
 * that parses its reply, and a reader thread hands every reply to the callback of its id (result
 * to onResult with the sender's jid, error to onError, an unreadable reply to onReadError).
 * A "message" stanza the server relays goes to the response handler. The server's address,
 * host:port, is the setting "chat_server".
 */
public class XmppProtocolSession {
    public static final String SERVER_SETTING = "chat_server";
    public static final String GROUP_SERVER = "g.us";

    public final Context context;
    public final ProtocolResponseHandler responseHandler;
    /**
     * Field initializers run before the constructor body. So context and responseHandler are still
     * null when this RouteSelector is constructed with the session.
     */
    public final RouteSelector routeSelector = new RouteSelector(this);
    public final com.mivevia.NotificationHelper notificationHelper = com.mivevia.NotificationHelper.getInstance();
    public final com.mivevia.registration.RegistrationManager registrationManager = com.mivevia.registration.RegistrationManager.getInstance();
    /**
     * Holds the callbacks awaiting a reply, by iq id. It is shared by callers' threads, the writer
     * thread and the reader thread. remove is the hand-off: only the side whose remove returns the
     * callback may call it, so each registered callback fires at most once.
     */
    private final Map<String, ProtocolCallback> pending = new ConcurrentHashMap<>();
    /**
     * Counts up from 1, and the id is the lowercase hex of the count. For example, the 26th iq
     * sent gets id "1a".
     */
    private final AtomicInteger nextId = new AtomicInteger();
    /** The account the server knows the client's static key under; switched once a new key is accepted. */
    public volatile StanzaKey stanzaKey;
    /** The payments manager whose accountParser reads the w:pay replies; PaymentsApi hands it on with its queries. */
    public volatile com.mivevia.payments.PaymentsManager payments;
    private Socket socket;
    private NodeReader reader;
    private NodeWriter writer;
    /**
     * Starts true, so isConnected is false before the first connect. connect sets it false; close
     * sets it true, and so does the reader when its own stream ends.
     */
    private volatile boolean closed = true;
    /** Android refuses network writes on the main thread: what a screen sends goes out here, in order. */
    private final ExecutorService writes = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "xmpp-writer");
        // A daemon thread does not keep the process alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    public XmppProtocolSession(Context context, ProtocolResponseHandler responseHandler) {
        this.context = context;
        this.responseHandler = responseHandler;
    }

    public synchronized void connect() throws IOException {
        // The setting is read on every connect, so a changed value takes effect at the next
        // connect.
        String address = PreferenceManager.getDefaultSharedPreferences(context).getString(SERVER_SETTING, null);
        if (address == null || address.lastIndexOf(':') < 0) {
            throw new IOException("no chat server address in the setting " + SERVER_SETTING);
        }
        // The last colon splits host from port. For name:5222 the host is name and the port 5222.
        // A non-numeric port throws NumberFormatException, which is not an IOException.
        int colon = address.lastIndexOf(':');
        // The Socket constructor connects immediately and blocks until it succeeds or throws.
        socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        reader = new BinaryNodeReader(socket.getInputStream(), address);
        writer = new BinaryNodeWriter(socket.getOutputStream());
        // Debug builds mirror the stanzas into a text log, bodies and names elided.
        if (FeatureFlags.isDebugEnabled()) {
            Writer log = new FileWriter(new File(context.getFilesDir(), "xmpp.log"), true);
            // Both wrappers write to the same log file, opened in append mode.
            reader = new LoggingReader(reader, reader, log, "\nRECV ");
            writer = new LoggingWriter(writer, writer, log, "\nSEND ");
        }
        // The account the session speaks for opens the stream; the server relays its messages to it.
        if (stanzaKey != null) {
            // Written before closed turns false and before the reader thread starts. With no
            // stanzaKey, no start node is sent.
            writer.writeNode(node("start", "from", stanzaKey.jid));
        }
        closed = false;
        // The reader thread gets this exact reader. readReplies later compares it with the field
        // to tell whether a newer connect has replaced it.
        final NodeReader in = reader;
        Thread thread = new Thread(() -> readReplies(in), "xmpp-reader");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void close() throws IOException {
        // Set first, so isConnected turns false immediately, even when the socket itself is closed
        // later on the writer thread.
        closed = true;
        if (socket != null) {
            final NodeWriter out = writer;
            final Socket connection = socket;
            // On the main thread, the stream end and the socket close are queued behind writes
            // already submitted. Their IOExceptions are only logged there, while off the main
            // thread they reach the caller.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                writes.execute(() -> {
                    try {
                        out.closeStream();
                        connection.close();
                    } catch (IOException e) {
                        Log.w("xmpp/close " + e);
                    }
                });
                return;
            }
            out.closeStream();
            connection.close();
        }
    }

    /** Whether the connection is up: made, and neither closed nor ended by the server. */
    public boolean isConnected() {
        // Reads only the volatile flag and does not take the session lock.
        return !closed;
    }

    /**
     * Runs on the reader thread until the stream fails. A ProtocolException skips just that
     * stanza, while an IOException ends the loop. A null node or an unknown tag is ignored.
     */
    private void readReplies(NodeReader in) {
        while (true) {
            ProtocolNode node;
            try {
                node = in.readNode();
            } catch (ProtocolException e) {
                Log.w("xmpp/reader/unreadable stanza " + e.getMessage());
                continue;
            } catch (IOException e) {
                Log.i("xmpp/reader/closed " + e);
                synchronized (this) {
                    // A reader from an earlier connection that fails after a reconnect returns
                    // here. It neither marks the new connection closed nor fails the new
                    // connection's callbacks.
                    if (reader != in) {
                        return;
                    }
                    closed = true;
                }
                // Each pending id is removed before its callback is told. A reply or a
                // writer-thread failure racing with this sweep therefore cannot deliver to the
                // same callback a second time.
                for (String id : pending.keySet()) {
                    ProtocolCallback waiting = pending.remove(id);
                    if (waiting != null) {
                        waiting.onReadError(e);
                    }
                }
                return;
            }
            if (node != null && "iq".equals(node.tag)) {
                // An iq whose id has no pending callback, such as one already failed, is dropped.
                // An iq without an id looks up "", which sendIq never registers.
                ProtocolCallback callback = pending.remove(node.getAttribute("id", ""));
                if (callback != null) {
                    onReply(callback, node);
                }
            } else if (node != null && "message".equals(node.tag)) {
                responseHandler.onMessage(node);
            } else if (node != null && "failure".equals(node.tag)) {
                // The server refused the account that the stream started for; it ends the stream.
                responseHandler.onLoginFailed();
            }
        }
    }

    /**
     * Chooses by the iq's type. "error" goes to onError with the error child, which may be null
     * and then gives code 0. Any other type, including a missing one, goes to onResult.
     */
    private static void onReply(ProtocolCallback callback, ProtocolNode iq) {
        try {
            if ("error".equals(iq.getAttribute("type", null))) {
                callback.onError(iq.getChild("error"));
            } else {
                callback.onResult(iq, iq.getAttribute("from", null));
            }
        } catch (ProtocolException | RuntimeException e) {
            callback.onReadError(e);
        }
    }

    // Sends <iq id type xmlns to>child</iq>; the reply goes to callback. Returns the id.
    public String sendIq(String type, String xmlns, String to, ProtocolNode child, ProtocolCallback callback) throws IOException {
        // close does not clear writer, so after a close this check passes and the failure shows up
        // at the write instead. Only a session that was never connected fails here.
        if (writer == null) {
            throw new IOException("not connected");
        }
        String id = Integer.toHexString(nextId.incrementAndGet());
        // The callback is registered before the write, so even a reply that arrives at once finds
        // it.
        pending.put(id, callback);
        // attrs drops null values, so a null xmlns or to leaves that attribute out of the iq.
        NodeAttribute[] attributes = ProtocolNode.attrs("id", id, "type", type, "xmlns", xmlns, "to", to);
        // With a null child the iq has no children at all.
        final ProtocolNode iq = child == null ? new ProtocolNode("iq", attributes) : new ProtocolNode("iq", attributes, child);
        // On the main thread the id is returned before anything is written, and a failed write
        // never throws to the caller.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // a write that fails on the writer thread reaches the callback as the reply would
            final NodeWriter out = writer;
            writes.execute(() -> {
                try {
                    out.writeNode(iq);
                } catch (IOException e) {
                    // The remove check skips the callback if the reader has already delivered a
                    // reply for this id or the stream-end sweep has already failed it.
                    if (pending.remove(id) != null) {
                        callback.onReadError(e);
                    }
                }
            });
            return id;
        }
        try {
            writer.writeNode(iq);
        } catch (IOException e) {
            // Off the main thread, a failed write unregisters the callback and rethrows. The
            // callback itself is never told.
            pending.remove(id);
            throw e;
        }
        return id;
    }

    private static ProtocolNode node(String tag) {
        return new ProtocolNode(tag, null);
    }

    /**
     * The strings are read as name, value pairs. For example, node("user", "jid", j) makes a user
     * node with jid=j. A single-argument call resolves to node(String) instead.
     */
    private static ProtocolNode node(String tag, String... attributes) {
        return new ProtocolNode(tag, ProtocolNode.attrs(attributes));
    }

    private static ProtocolNode node(String tag, ProtocolNode... children) {
        return new ProtocolNode(tag, null, children);
    }

    /**
     * Takes content bytes and attribute pairs together, for example node("key", bytes, "jid",
     * jid).
     */
    private static ProtocolNode node(String tag, byte[] content, String... attributes) {
        return new ProtocolNode(tag, ProtocolNode.attrs(attributes), content);
    }

    /**
     * Makes one user child per jid, in list order. An empty list gives a node with no children.
     */
    private static ProtocolNode users(String tag, List<String> jids) {
        ProtocolNode[] users = new ProtocolNode[jids.size()];
        for (int i = 0; i < users.length; i++) {
            users[i] = node("user", "jid", jids.get(i));
        }
        return node(tag, users);
    }

    // ---- account

    public void sendConnectionActive(boolean active) throws IOException {
        // The flag chooses the child tag, active or passive, and is also handed to the callback.
        sendIq("set", "passive", null, node(active ? "active" : "passive"), new ConnectionActiveCallback(this, active));
    }

    public void sendPreKeys(byte[] registration) throws IOException {
        sendIq("set", "encrypt", null, node("registration", registration), new PreKeyRegistrationCallback(this, registration));
    }

    // The server's form of a phone number goes to the registration listeners.
    public void sendNormalize(String number) throws IOException {
        sendIq("get", "urn:xmpp:mivevia:account", null, node("normalize", "number", number), new NormalizeNumberCallback(this));
    }

    // Changes the account's number to the registration's pending one; a success starts registration again.
    public void sendChangeNumber() throws IOException {
        // The pending number is read when the iq is built. A null number leaves the number
        // attribute off the modify node.
        sendIq("set", "urn:xmpp:mivevia:account", null, node("modify", "number", registrationManager.registrationState.getPendingNumber()), new ChangeNumberCallback(this));
    }

    // Registers a new static key pair for account; once the server accepts it, it is kept and used.
    public void sendSetAuthKey(StanzaKey account, org.whispersystems.libsignal.ecc.ECKeyPair keyPair) throws IOException {
        // Only the serialized public key goes on the wire. The key pair and the account go to
        // AuthKeyCallback.
        sendIq("set", "encrypt", null, node("key", keyPair.getPublicKey().serialize(), "jid", account.jid), new AuthKeyCallback(this, account, keyPair));
    }

    public void switchStanzaKey(StanzaKey stanzaKey) {
        // Takes effect at the next connect, whose start node names this key's jid.
        this.stanzaKey = stanzaKey;
    }

    public void sendGetTosState() throws IOException {
        sendIq("get", "tos", null, node("accept"), new TosStateCallback(this));
    }

    public void sendTosAccept() throws IOException {
        sendIq("set", "tos", null, node("accept"), new TosAcceptCallback(this));
    }

    public void sendGetTwoFactorAuth() throws IOException {
        sendIq("get", "urn:xmpp:mivevia:account", null, node("2fa"), new TwoFactorGetCallback(this));
    }

    // A null code or email leaves that part out; an empty one clears it.
    public void sendSetTwoFactorAuth(String code, String email) throws IOException {
        List<ProtocolNode> parts = new java.util.ArrayList<>();
        if (code != null) {
            // getBytes uses the platform default charset, which is UTF-8 on Android. With both
            // values null, the 2fa node is sent with no children.
            parts.add(node("code", code.getBytes()));
        }
        if (email != null) {
            parts.add(node("email", email.getBytes()));
        }
        ProtocolNode twoFactor = node("2fa", parts.toArray(new ProtocolNode[0]));
        sendIq("set", "urn:xmpp:mivevia:account", null, twoFactor, new TwoFactorSetCallback(this, code, email));
    }

    public void sendGetPasswordKey(String version, byte[] salt, byte[] accountHash, Runnable runnable) throws IOException {
        // salt, accountHash and runnable are not sent. They are handed only to
        // PasswordKeyCallback, together with the version.
        sendIq("get", "urn:xmpp:mivevia:account", null, node("crypto", "action", "get", "version", version), new PasswordKeyCallback(this, version, salt, accountHash, runnable));
    }

    public void sendGetClientConfig() throws IOException {
        sendIq("get", "urn:xmpp:mivevia:push", null, node("config"), new ClientConfigCallback(this));
    }

    public void sendClientConfig(String pushId, String platform) throws IOException {
        // pushId is sent as the id attribute, and both values also go to the callback.
        sendIq("set", "urn:xmpp:mivevia:push", null, node("config", "platform", platform, "id", pushId), new ClientConfigSetCallback(this, pushId, platform));
    }

    // ---- contacts and privacy

    public void sendGetCapabilities(List<String> jids) throws IOException {
        // One usync request covers every jid: a query child naming what to fetch and a list of
        // user children.
        sendIq("get", "usync", null, node("usync", node("query", node("feature")), users("list", jids)), new CapabilityCallback(this));
    }

    /** The contacts' sync: whether each number uses the app, and its about text. */
    public void sendSyncContacts(List<String> jids, ProtocolCallback callback) throws IOException {
        // Uses the same usync shape as the capability query but asks for contact and status, and
        // replies go to the caller's own callback.
        sendIq("get", "usync", null, node("usync", node("query", node("contact"), node("status")), users("list", jids)), callback);
    }

    public void sendGetIdentities(List<String> jids) throws IOException {
        sendIq("get", "encrypt", null, users("identity", jids), new IdentityResultHandler(this));
    }

    public void sendGetBlockList() throws IOException {
        // Asks for the privacy list named default.
        sendIq("get", "jabber:iq:privacy", null, node("query", node("list", "name", "default")), new BlockListCallback(this));
    }

    public void sendSetBlocked(String jid, boolean blocked, Runnable onSuccess, ErrorCallback onError) throws IOException {
        // The flag chooses the action attribute, block or unblock.
        sendIq("set", "blocklist", null, node("item", "action", blocked ? "block" : "unblock", "jid", jid), new BlockCallback(this, onSuccess, onError));
    }

    public void sendGetPrivacySettings() throws IOException {
        sendIq("get", "privacy", null, node("privacy"), new PrivacySettingsCallback(this));
    }

    public void sendSetPrivacySetting(String name, String value) throws IOException {
        // The reply goes to PrivacySettingSaveCallback, not to PrivacySettingsCallback, which
        // handles the full query.
        sendIq("set", "privacy", null, node("privacy", node("category", "name", name, "value", value)), new PrivacySettingSaveCallback(this));
    }

    // type "image" or "preview"; photoId is the one held, kept when the server has none newer.
    public void sendGetProfilePhoto(String jid, String photoId, String type) throws IOException {
        // The jid is both the iq's to and the callback's jid. A null photoId leaves the id
        // attribute out.
        sendIq("get", "w:profile:picture", jid, node("picture", "type", type, "id", photoId), new ProfilePhotoCallback(this, photoId, type, jid));
    }

    // A null photo clears it.
    public void sendSetProfilePhoto(String jid, byte[] photo, ResultCallback onSuccess, ErrorCallback onError) throws IOException {
        // A null photo sends a delete iq with no child and marks the callback as clearing, so
        // onSuccess receives null.
        sendIq(photo == null ? "delete" : "set", "w:profile:picture", jid, photo == null ? null : node("picture", photo, "type", "image"), new SetProfilePhotoCallback(this, onSuccess, photo == null, onError));
    }

    public void sendSetStatus(String status, Runnable onSuccess, ErrorCallback onError, ReadErrorListener onReadError) throws IOException {
        // status must not be null, because its bytes are taken before anything is sent. It travels
        // as node content rather than as an attribute.
        sendIq("set", "status", null, node("status", status.getBytes()), new SimpleResultCallback(this, onSuccess, onError, onReadError));
    }

    // ---- media routing

    public void sendGetMediaConn() throws IOException {
        // The send time in milliseconds goes to the callback along with the request.
        sendIq("set", "w:m", null, node("media_conn"), new MediaConnCallback(this, System.currentTimeMillis()));
    }

    // ---- groups

    public void sendGetGroupInfo(String groupJid, GroupInfoCallback callback) throws IOException {
        // Queries about one group are addressed to the group's jid. Create, leave and
        // invite-by-code go to the group server instead.
        sendIq("get", "w:g2", groupJid, node("query", "request", "interactive"), new GroupInfoQueryCallback(this, callback));
    }

    public void sendGetGroupPhoto(String groupJid, GroupPhotoCallback callback) throws IOException {
        sendIq("get", "w:profile:picture", groupJid, node("picture", "type", "image"), new GroupPhotoQueryCallback(this, callback, groupJid));
    }

    public void sendGetInviteCode(String groupJid, ResultCallback onSuccess, ErrorCallback onError) throws IOException {
        sendIq("get", "w:g2", groupJid, node("invite"), new GroupInviteCodeCallback(this, onSuccess, onError));
    }

    public void sendRevokeInviteCode(String groupJid, ResultCallback onSuccess, ErrorCallback onError) throws IOException {
        sendIq("set", "w:g2", groupJid, node("invite"), new GroupInviteRevokeCallback(this, onSuccess, onError));
    }

    // The invite's group, by its code, without joining it: its jid goes to onSuccess.
    public void sendGetInviteGroup(String code, ResultCallback onSuccess, ErrorCallback onError) throws IOException {
        // Both this and sendAcceptInvite use InviteCodeCallback. Only the iq type, get or set,
        // differs.
        sendIq("get", "w:g2", GROUP_SERVER, node("invite", "code", code), new InviteCodeCallback(this, onSuccess, onError));
    }

    public void sendAcceptInvite(String code, ResultCallback onSuccess, ErrorCallback onError) throws IOException {
        sendIq("set", "w:g2", GROUP_SERVER, node("invite", "code", code), new InviteCodeCallback(this, onSuccess, onError));
    }

    public void sendSetGroupSubject(String groupJid, String subject, Runnable onSuccess, ErrorCallback onError) throws IOException {
        sendIq("set", "w:g2", groupJid, node("subject", subject.getBytes()), new GroupSubjectCallback(this, onSuccess, onError));
    }

    public void sendLeaveGroup(String groupJid, Runnable onSuccess, ErrorCallback onError) throws IOException {
        // The iq is addressed to the group server, so the group to leave is named in a child.
        sendIq("set", "w:g2", GROUP_SERVER, node("leave", node("group", "id", groupJid)), new LeaveGroupCallback(this, onSuccess, onError));
    }

    // The reply gives the new group's jid to onSuccess; participants the server could not add are posted.
    public void sendCreateGroup(String subject, List<String> participants, ResultCallback onSuccess, ErrorCallback onError) throws IOException {
        ProtocolNode[] members = new ProtocolNode[participants.size()];
        for (int i = 0; i < members.length; i++) {
            members[i] = node("participant", "jid", participants.get(i));
        }
        // Built with the ProtocolNode constructor directly, so the subject is an attribute and the
        // participants are children. An empty participant list gives a create node with no
        // children.
        sendIq("set", "w:g2", GROUP_SERVER, new ProtocolNode("create", ProtocolNode.attrs("subject", subject), members), new CreateGroupCallback(this, onSuccess, onError));
    }

    // The group's subject and participants go to the notification helper.
    public void sendGetGroupMetadata(String groupJid) throws IOException {
        sendIq("get", "w:g2", groupJid, node("query", "request", "interactive"), new GroupMetadataCallback(this));
    }

    // A group id from the server ("creator-time") gets the group server's domain.
    public static String normalizeJid(String id) {
        return id == null || id.indexOf('@') >= 0 ? id : id + "@" + GROUP_SERVER;
    }

    // The group's params: each child other than a participant, by tag, with its text ("" if none).
    public static void collectParams(ProtocolNode group, Map params) {
        if (group.children != null) {
            for (ProtocolNode child : group.children) {
                if (!"participant".equals(child.tag)) {
                    // A later child with the same tag overwrites an earlier one's entry.
                    params.put(child.tag, child.content == null ? "" : child.getString());
                }
            }
        }
    }

    // Of each child tagged tag: its params, and the participants refused with an error (jid to code).
    public static void collectGroupParams(ProtocolNode reply, Map params, Map failed, String tag) {
        // params is shared across groups, so a later group overwrites an earlier one's keys. A
        // participant refused in two groups keeps the later code.
        for (ProtocolNode group : reply.getChildren(tag)) {
            collectParams(group, params);
            for (ProtocolNode participant : group.getChildren("participant")) {
                // Only participants that carry an error attribute are recorded, mapped from jid to
                // the error value.
                if (participant.getAttribute("error", null) != null) {
                    failed.put(participant.getAttribute("jid", null), participant.getAttribute("error", null));
                }
            }
        }
    }

    // Participant jid to its type ("admin", "superadmin"), null for a plain member.
    public static Map<String, String> parseParticipants(ProtocolNode group) throws ProtocolException {
        // LinkedHashMap keeps participants in reply order. A repeated jid keeps its first position
        // but takes the last type. A participant without a jid throws and fails the whole parse.
        Map<String, String> participants = new java.util.LinkedHashMap<>();
        for (ProtocolNode participant : group.getChildren("participant")) {
            participants.put(participant.requireAttribute("jid"), participant.getAttribute("type", null));
        }
        return participants;
    }

    // ---- business catalog

    public void sendGetBusinessCatalog(android.arch.persistence.room.d.c request) throws IOException {
        // limit is sent as a decimal string. A null after leaves that attribute out.
        sendIq("get", "w:biz:catalog", null, node("product_catalog", "jid", request.jid, "limit", Integer.toString(request.limit), "after", request.after), new BusinessCatalogResultHandler(this, request));
    }

    // A product picture from its url and id children; null without the node or its url.
    public static ProductImage parsePicture(ProtocolNode picture) {
        ProtocolNode url = picture == null ? null : picture.getChild("url");
        // url and id are child elements with text content, not attributes. A url child without
        // content also gives null.
        if (url == null || url.getString() == null) {
            return null;
        }
        ProtocolNode id = picture.getChild("id");
        return new ProductImage(url.getString(), id == null ? null : id.getString());
    }

    // ---- linked browser (QR)

    public void sendQrSync(String ref, String secret, String browserId, String loginToken) throws IOException {
        // All four values are sent as attributes, and a null one is left out. The callback keeps
        // all four as well.
        sendIq("set", "w:web", null, node("sync", "ref", ref, "secret", secret, "browser", browserId, "token", loginToken), new QrSyncSuccessCallback(this, ref, secret, browserId, loginToken));
    }

    public void sendQrDisconnect(String browserId) throws IOException {
        sendIq("set", "w:web", null, node("delete", "browser", browserId), new QrDisconnectCallback(this));
    }

    public void sendConversationSeen(String jid, ErrorCallback onError, ReadErrorListener onReadError) throws IOException {
        // The jid is sent as an attribute and also handed to the callback along with both error
        // listeners.
        sendIq("set", "w:web", null, node("seen", "jid", jid), new ConvoSeenCallback(this, onError, jid, onReadError));
    }

    // ---- payments

    public void sendCreatePaymentAccount(String id, String bank) throws IOException {
        // id is the caller's request id and is kept by the callback. Only bank goes on the wire.
        sendIq("set", "w:pay", null, node("account", "action", "create", "bank", bank), new CreatePaymentAccountCallback(this, id));
    }

    public void sendCheckPaymentAccount(String id, String account) throws IOException {
        // The caller's id stays with the callback. The account to check is what the server
        // receives, as the id attribute.
        sendIq("get", "w:pay", null, node("account", "action", "check", "id", account), new PaymentAccountValidCallback(this, id));
    }

    public void sendGetPaymentTransaction(String id, String transactionId) throws IOException {
        // id pairs the reply with the caller, while transactionId is what the server receives.
        sendIq("get", "w:pay", null, node("transaction", "id", transactionId), new PaymentTransactionCallback(this, id));
    }
}
