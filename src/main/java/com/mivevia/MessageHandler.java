/*
 * Owns the connection to the chat server and routes what arrives over it. start registers for
 * network events once and queues connect on a single-thread executor. connect builds a dispatcher
 * with one callback per stanza tag, opens the session and publishes it in MessageSender. It then
 * asks for the block list and privacy settings and releases queued messages. Incoming messages are
 * stored once per key, and their media is fetched on a second single-thread executor. Consumers
 * turns dispatched replies into block-list and privacy state or passes them on; stop unpublishes
 * the session and closes it behind any queued connect.
 */
package com.mivevia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.lanvedor.MediaData;
import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.util.Log;
import com.lanvedor.util.cache.MediaFileCache;
import com.mivevia.core.AppContext;
import com.mivevia.core.StorageUtils;
import com.mivevia.data.BlockList;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.mivevia.data.MessageNotifier;
import com.mivevia.data.MessageStatusUpdater;
import com.mivevia.data.MessageStore;
import com.mivevia.data.PendingMessageQueue;
import com.mivevia.events.NetworkStateEvent;
import com.mivevia.location.LocationManager2;
import com.mivevia.messaging.MessageSender;
import com.mivevia.messaging.xmpp.MessageDispatcher;
import com.mivevia.net.HttpClient;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.ProtocolResponseHandler;
import com.mivevia.protocol.StanzaKey;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.registration.RegistrationManager;
import com.mivevia.streamdownload.DownloadState;
import com.mivevia.streamdownload.StreamMediaDownloadHandler;

import app.common.util.jid.JidUtils;
import event.bus.core.EventDispatcher;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's session to the chat server and what comes in over it. start() connects the registered
 * account's session (setting "chat_server") off the main thread and holds it in MessageSender; it
 * connects again when the network comes back. A "message" stanza the server relays is stored
 * (the chat list, the open chat and MessageNotifier show it), its media downloaded, a live location
 * handed to LocationManager2; the reply handlers' events reach their consumers (block list 8/9/10,
 * privacy 36). The server's acknowledgement of a sent message moves its status to 4. A refused
 * login ("failure") drops the session and is posted as a LoginFailedEvent.
 */
public final class MessageHandler {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile MessageHandler instance;

    public final Consumers callback = new Consumers();
    public final LatencyRecorder latencyRecorder = new LatencyRecorder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so connects and closes run one at a time in the order they were queued.
     */
    private final ExecutorService connector = Executors.newSingleThreadExecutor();
    /**
     * Media downloads run one at a time, off the main thread and apart from connects.
     */
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    /**
     * Guards the event bus so that start and stop register and unregister this object once per
     * pairing.
     */
    private boolean listening;

    private MessageHandler() {
    }

    public static MessageHandler getInstance() {
        if (instance == null) {
            synchronized (MessageHandler.class) {
                if (instance == null) {
                    instance = new MessageHandler();
                }
            }
        }
        return instance;
    }

    /** Connects, unless the session is up; hears the network's return from now on. */
    public synchronized void start() {
        if (!this.listening) {
            this.listening = true;
            EventDispatcher.getDefault().register(this);
        }
        // Queued on every call; connect returns at once when a connected session is already held.
        this.connector.execute(this::connect);
    }

    /** Closes the session (the app's exit). */
    public synchronized void stop() {
        if (this.listening) {
            this.listening = false;
            EventDispatcher.getDefault().unregister(this);
        }
        XmppProtocolSession session = MessageSender.getInstance().session;
        // Cleared at once so that senders stop using the session before its close has run.
        MessageSender.getInstance().session = null;
        if (session != null) {
            // Closed on the connect thread, after any connect queued before it.
            this.connector.execute(() -> {
                try {
                    session.close();
                } catch (IOException e) {
                    Log.w("messagehandler/close " + e);
                }
            });
        }
    }

    public void onEvent(NetworkStateEvent event) {
        // Only a regained connection triggers a connect; losing the network changes nothing here.
        if (event.connected) {
            this.connector.execute(this::connect);
        }
    }

    private void connect() {
        XmppProtocolSession current = MessageSender.getInstance().session;
        if (current != null && current.isConnected()) {
            return;
        }
        // Without a loaded account there is nothing to log in with.
        if (!RegistrationManager.getInstance().loadAccount()) {
            Log.i("messagehandler/connect/unregistered: no session");
            return;
        }
        MessageDispatcher dispatcher = new MessageDispatcher(this.mainHandler);
        dispatcher.setCallback("message", new MessageHandleCallback(this));
        dispatcher.setCallback("iq", new MessageForwardCallback(this));
        dispatcher.setCallback("failure", (tag, msg) -> onLoginFailed());
        XmppProtocolSession session = new XmppProtocolSession(AppContext.instance.context, new ProtocolResponseHandler(dispatcher));
        session.stanzaKey = new StanzaKey(JidRegistry.getInstance().me.jid);
        long start = SystemClock.elapsedRealtime();
        try {
            session.connect();
            // Published only after connect returns; on IOException the new session is dropped, and
            // a later start or network event tries again.
            MessageSender.getInstance().session = session;
            // Records the time from just before connect until now.
            new LatencyRecorderCallbackAlt(this).onComplete(start);
            session.sendGetBlockList();
            session.sendGetPrivacySettings();
            // what was typed while no session was up goes out now, in its chat's order
            for (Message2 waiting : PendingMessageQueue.INSTANCE.getPendingMessages()) {
                // A status below 4 means the server has not acknowledged the message, so it is
                // marked ready to go out.
                if (waiting.status < 4) {
                    PendingSendManager.getInstance().markReady(waiting);
                }
            }
        } catch (IOException e) {
            Log.w("messagehandler/connect/failed " + e);
        }
    }

    /** The server refused the account at login: the session goes, and the home hears of it (LoginFailedEvent). */
    void onLoginFailed() {
        Log.w("messagehandler/login failed");
        MessageSender.getInstance().session = null;
        EventDispatcher.getDefault().post(new LoginFailedEvent());
    }

    /** Posted on the main thread when the server refused the registered account at login. */
    public static final class LoginFailedEvent {
    }

    /** The server took the sent message (sent at elapsedRealtime start): its status moves to 4. */
    public void onServerAck(Message2 message, long start) {
        new LatencyRecorderCallback(this).onComplete(start);
        // The queue's list is guarded by its own lock, so removal holds it.
        synchronized (PendingMessageQueue.INSTANCE.messages) {
            PendingMessageQueue.INSTANCE.messages.remove(message);
        }
        // The store update runs in the background; its callback posts to the main thread, where
        // listeners hear of the new status and the open chat redraws.
        MessageStatusUpdater.getInstance().updateStatusAsync(message.key, 4, updated -> this.mainHandler.post(() -> {
            new StoreSyncCallbackSecondary(MessageNotifier.getInstance()).accept(updated);
            refreshOpenChat(updated.key.remoteJid);
        }));
    }

    /** A message the server relayed ("message" tag, obj the message): stored, its media fetched, a live location handed on. */
    void processMessage(Message msg, String tag) {
        Message2 message = (Message2) msg.obj;
        // A message already stored under its key is a repeat delivery and is ignored whole, so
        // nothing below runs twice for it.
        if (MessageStore.getInstance().getMessage(message.key) != null) {
            return;
        }
        MessageStore.getInstance().addMessage(message);
        if (JidUtils.isGroup(message.key.remoteJid)) {
            requestGroupMetadata(message.key.remoteJid);
        }
        if (message.mediaWaType == 16) {
            LocationManager2.getInstance().onLocationMessage(message);
        }
        // Media is fetched only when the message has both an address and media data to fill in.
        if (message.mediaUrl != null && message.getMediaData() != null) {
            this.downloads.execute(() -> download(message));
        }
    }

    /** Asks for a group's metadata while its name is unknown; the answer names its chat (NotificationHelper.updateGroup). */
    static void requestGroupMetadata(String jid) {
        ChatInfo record = ChatDataStore.getInstance().getContact(jid);
        XmppProtocolSession session = MessageSender.getInstance().session;
        // Nothing is sent without a session or when the chat already has a name; a chat with no
        // record at all is asked about.
        if (session == null || record != null && record.hasDisplayName()) {
            return;
        }
        try {
            session.sendGetGroupMetadata(jid);
        } catch (IOException e) {
            Log.w("messagehandler/group metadata " + jid + " " + e);
        }
    }

    private void download(Message2 message) {
        MediaData data = message.getMediaData();
        // The media file is named by the message's key id, with the .enc and .resume files kept
        // beside it under the same name.
        File file = new File(FileLocator.getInstance().getMediaDirectory(), message.key.id);
        file.getParentFile().mkdirs();
        MediaDownloadTask task = new MediaDownloadTask(0, message);
        try {
            StreamMediaDownloadHandler handler = new StreamMediaDownloadHandler(AppContext.instance, MediaFileCache.getInstance(), FileLocator.getInstance(),
                    FieldStats.getInstance(), StorageUtils.getInstance(), new NetworkSafetyPolicy(), new DownloadState(message.mediaWaType), null, message,
                    new URL(message.mediaUrl), new File(file.getPath() + ".enc"), file, new File(file.getPath() + ".resume"), task, HttpClient.getInstance(), null);
            MediaDownloadTask.DownloadResult result = handler.download();
            Log.i("messagehandler/download " + message.key + " " + result);
            // Only success fills in the media data and saves it; any other result leaves the
            // message as it was.
            if (result == MediaDownloadTask.DownloadResult.SUCCESS) {
                data.file = file;
                data.fileSize = file.length();
                data.transferred = true;
                // The .enc copy is removed once the final file is in place.
                new File(file.getPath() + ".enc").delete();
                MessageStore.getInstance().updateMessage(message, -1);
                this.mainHandler.post(() -> refreshOpenChat(message.key.remoteJid));
            }
        } catch (IOException e) {
            Log.w("messagehandler/download " + message.key + " " + e);
        } finally {
            // Runs whether the download succeeded, returned another result or threw.
            task.cancel();
        }
    }

    /** The chat on screen, if it is jid's, reads its messages again. */
    static void refreshOpenChat(String jid) {
        // Only the chat tracked as open for jid redraws; when none is open nothing happens.
        Conversation open = Conversation.getTracker().openFor(jid);
        if (open != null) {
            open.loadMessages();
        }
    }

    /** Hands the dispatched events to their consumers, on the main thread. */
    public static final class Consumers {
        /** Take the other events (the two-step code's, the catalog's pages) while they are here. */
        public final Set<Handler.Callback> handlers = new CopyOnWriteArraySet<>();
        private Set<String> blockList = new HashSet<>();

        @SuppressWarnings("unchecked")
        public void deliver(Message msg) {
            // A message object means a message changed, so only its chat redraws and the switch
            // below is skipped.
            if (msg.obj instanceof Message2) {
                refreshOpenChat(((Message2) msg.obj).key.remoteJid);
                return;
            }
            switch (msg.arg1) {
                case ProtocolResponseHandler.BLOCK_LIST_CLEAR:
                    // Starts a fresh set, which the following 9 events fill.
                    this.blockList = new HashSet<>();
                    break;
                case 9:
                    // One blocked jid per event, collected until the commit.
                    this.blockList.add((String) msg.obj);
                    break;
                case ProtocolResponseHandler.BLOCK_LIST_COMMIT:
                    // retainAll and then addAll make the blocked set equal the collected one.
                    // Example: blocked {a, b} and collected {b, c} give {b}, then {b, c}.
                    BlockList.getInstance().blocked.retainAll(this.blockList);
                    BlockList.getInstance().blocked.addAll(this.blockList);
                    break;
                case ProtocolResponseHandler.PRIVACY_SETTINGS:
                    // Merges, so keys missing from this reply keep their old values.
                    BlockList.getInstance().privacySettings.putAll((Map<String, String>) msg.obj);
                    break;
                default:
                    // Any other event goes to every registered callback; the copy-on-write set
                    // lets callbacks add or remove themselves during this loop.
                    for (Handler.Callback handler : this.handlers) {
                        handler.handleMessage(msg);
                    }
                    break;
            }
        }
    }

    /** Records how long a step took: kind 1 the connection, 2 a message's acknowledgement. */
    public static final class LatencyRecorder {
        public void record(int type, int kind, long millis, long extra) {
            // The field id is type * 100 + kind, so type 3 with kind 2 gives 302; the duration is
            // stored as the value.
            FieldStats.getInstance().setField(type * 100 + kind, Long.valueOf(millis));
        }
    }
}
