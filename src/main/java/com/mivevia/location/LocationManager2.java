/*
 * Keeps live-location state in three maps, each behind its own lock: subscriptions under
 * subscriptionsLock, subscriberPairs under pairsLock, and liveLocations under its own monitor.
 * Public methods change a map under its lock. Then, outside the lock, they reschedule the matching
 * expiry task and post a task for the affected chat to the main-thread handler, so the posted work
 * runs later rather than inside the locks. Readers get copied lists rather than the maps, and
 * encryption runs on one background thread.
 */
package com.mivevia.location;

import android.os.Handler;
import android.os.Looper;

import com.lanvedor.util.Log;
import com.mivevia.JidRegistry;
import com.mivevia.protocol.EncryptedPayload;
import com.mivevia.protocol.Message2;
import com.mivevia.time.Clock;

import org.whispersystems.libsignal.groups.SenderKeyName;
import org.whispersystems.libsignal.groups.state.SenderKeyRecord;
import org.whispersystems.libsignal.groups.state.SenderKeyStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Live locations: the chats whose live locations this device follows (subscriptions) and, per
 * chat, the contacts who receive my live location (subscribers), each until its expiry (0: none).
 * Expired entries are dropped by ExpiredSubscriptionsTask and ExpiredSubscriptionPairsTask, which
 * reschedule themselves for the next expiry. Listeners hear of every chat whose live locations
 * change. My location payloads are encrypted with the sender key of "location@broadcast".
 */
public final class LocationManager2 {
    /**
     * volatile, so the double-checked getInstance never hands out a partly built instance.
     */
    private static volatile LocationManager2 instance;
    public final JidRegistry meManager;
    public final AxolotlManager axolotlManager = new AxolotlManager();
    public final Listeners listeners = new Listeners();
    final Object subscriptionsLock = new Object();
    final Object pairsLock = new Object();
    private final Map<String, Subscription> subscriptions = new HashMap<>();
    private final Map<String, Map<String, Subscriber>> subscriberPairs = new HashMap<>();
    private final Map<String, Map<String, Message2>> liveLocations = new HashMap<>();
    private final Clock clock;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService encryptor = Executors.newSingleThreadExecutor();
    private Runnable subscriptionExpiryTask;
    private Runnable subscriberExpiryTask;

    /**
     * Package-private, so a JidRegistry and a Clock can be supplied directly; getInstance uses the
     * process-wide registry and a new Clock.
     */
    LocationManager2(JidRegistry meManager, Clock clock) {
        this.meManager = meManager;
        this.clock = clock;
    }

    public static LocationManager2 getInstance() {
        if (instance == null) {
            synchronized (LocationManager2.class) {
                if (instance == null) {
                    instance = new LocationManager2(JidRegistry.getInstance(), new Clock());
                }
            }
        }
        return instance;
    }

    public static final class Subscription {
        public final long expiresAt;

        Subscription(long expiresAt) {
            this.expiresAt = expiresAt;
        }
    }

    public static final class Subscriber {
        public final String jid;
        public final Long expiresAt;

        Subscriber(String jid, long expiresAt) {
            this.jid = jid;
            this.expiresAt = expiresAt;
        }
    }

    public interface Listener {
        void onLiveLocationsChanged(String jid);
    }

    /** Listeners of live-location changes, called on the main thread. */
    public static final class Listeners {
        private final List<Listener> listeners = new ArrayList<>();

        public void add(Listener listener) {
            listeners.add(listener);
        }

        public void remove(Listener listener) {
            listeners.remove(listener);
        }

        public void notifyChanged(String jid) {
            // Iterates over a copy, so a listener may add or remove listeners during its callback
            // without disturbing the loop.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onLiveLocationsChanged(jid);
            }
        }
    }

    /** The sender keys of this device, kept in memory. */
    public static final class AxolotlManager {
        private final Map<SenderKeyName, byte[]> senderKeys = new HashMap<>();
        public final SenderKeyStore senderKeyStore = new SenderKeyStore() {
            @Override
            public synchronized void storeSenderKey(SenderKeyName name, SenderKeyRecord record) {
                // Stored as serialized bytes, so every load builds a new record, and changes to a
                // loaded record last only once it is stored again.
                senderKeys.put(name, record.serialize());
            }

            @Override
            public synchronized SenderKeyRecord loadSenderKey(SenderKeyName name) {
                byte[] record = senderKeys.get(name);
                try {
                    // A name never stored loads as a new empty record rather than null; the bytes
                    // come only from serialize, so a parse failure is treated as impossible and
                    // rethrown as AssertionError.
                    return record == null ? new SenderKeyRecord() : new SenderKeyRecord(record);
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    /** Read and changed under subscriptionsLock. */
    Map<String, Subscription> getSubscriptions() {
        return subscriptions;
    }

    /** Chat jid to subscriber jid to subscriber; read and changed under pairsLock. */
    Map<String, Map<String, Subscriber>> getSubscriberPairs() {
        return subscriberPairs;
    }

    /** Follows the live locations shared in a chat until expiresAt. */
    public void subscribe(String jid, long expiresAt) {
        synchronized (subscriptionsLock) {
            // put replaces an earlier subscription to the same chat, so the latest expiry wins.
            subscriptions.put(jid, new Subscription(expiresAt));
        }
        // Runs after every change, so the pending expiry task targets the earliest remaining
        // expiry.
        scheduleSubscriptionExpiry();
        handler.post(new SubscriptionRemoveTaskA(this, jid));
    }

    public void unsubscribe(String jid, int reason) {
        synchronized (subscriptionsLock) {
            // A chat that is not subscribed returns without logging or posting; reason is used
            // only in the log line.
            if (subscriptions.remove(jid) == null) {
                return;
            }
        }
        Log.i("location/unsubscribe " + jid + " " + reason);
        handler.post(new SubscriptionRemoveTaskA(this, jid));
    }

    /** Shares my live location in a chat with a contact until expiresAt. */
    public void addSubscriber(String chatJid, String subscriberJid, long expiresAt) {
        synchronized (pairsLock) {
            Map<String, Subscriber> subscribers = subscriberPairs.get(chatJid);
            if (subscribers == null) {
                // The per-chat map is created on the first subscriber; a repeated subscriber jid
                // replaces its earlier expiry.
                subscribers = new HashMap<>();
                subscriberPairs.put(chatJid, subscribers);
            }
            subscribers.put(subscriberJid, new Subscriber(subscriberJid, expiresAt));
        }
        scheduleSubscriberExpiry();
        handler.post(new SubscriptionRemoveTaskA(this, chatJid));
    }

    public void removeSubscriber(String chatJid, String subscriberJid) {
        synchronized (pairsLock) {
            Map<String, Subscriber> subscribers = subscriberPairs.get(chatJid);
            if (subscribers == null || subscribers.remove(subscriberJid) == null) {
                return;
            }
            // Empty chats are dropped, so getSharedChats lists only chats that still have a
            // subscriber.
            if (subscribers.isEmpty()) {
                subscriberPairs.remove(chatJid);
                // With no one left to receive it, my share in the chat has ended.
                synchronized (liveLocations) {
                    Map<String, Message2> chat = liveLocations.get(chatJid);
                    // With no own identity set, the chat's entries are left unchanged.
                    if (chat != null && meManager.me != null) {
                        chat.remove(meManager.me.jid);
                    }
                }
            }
        }
        handler.post(new SubscriptionRemoveTaskA(this, chatJid));
    }

    /**
     * Starts sharing my live location in a chat until expiresAt: the chat receives it, and my
     * location is among the chat's live locations. Returns my live-location message (type 16).
     */
    public Message2 share(String chatJid, long expiresAt, double latitude, double longitude) {
        Message2 mine = new Message2(new Message2.MessageKey(chatJid, true, java.util.UUID.randomUUID().toString()));
        mine.mediaWaType = 16;
        // meManager.me must be set, since it is dereferenced here.
        mine.remoteResource = meManager.me.jid;
        mine.latitude = latitude;
        mine.longitude = longitude;
        mine.timestamp = clock.currentTime();
        // The chat itself is added as the subscriber, so the chat appears in getSharedChats and
        // stopSharing removes it; that last removal also drops this message from liveLocations.
        addSubscriber(chatJid, chatJid, expiresAt);
        // Stored through the same path as incoming messages, so my entry sits under my jid among
        // the chat's live locations.
        onLocationMessage(mine);
        return mine;
    }

    /** Stops sharing my live location in a chat. */
    public void stopSharing(String chatJid) {
        // getSubscribers returns a copy, so removing entries inside the loop does not disturb it;
        // when the last one goes, removeSubscriber also drops my location.
        for (Subscriber subscriber : getSubscribers(chatJid)) {
            removeSubscriber(chatJid, subscriber.jid);
        }
    }

    /** The chats where I share my live location. */
    public List<String> getSharedChats() {
        synchronized (pairsLock) {
            return new ArrayList<>(subscriberPairs.keySet());
        }
    }

    /**
     * A live-location message arrived: it is the sender's latest location in its chat (the sender
     * of a group message is its remoteResource), and the chat's live locations changed.
     */
    public void onLocationMessage(Message2 message) {
        // Example: a group message with remoteResource S in chat G is stored at
        // liveLocations[G][S]; a message with no remoteResource is stored under its chat jid.
        String sender = message.remoteResource != null ? message.remoteResource : message.key.remoteJid;
        synchronized (liveLocations) {
            Map<String, Message2> chat = liveLocations.get(message.key.remoteJid);
            if (chat == null) {
                chat = new HashMap<>();
                liveLocations.put(message.key.remoteJid, chat);
            }
            Message2 last = chat.get(sender);
            // Older messages are ignored and equal timestamps replace: with 1000 stored, a message
            // at 900 is dropped and one at 1000 replaces it.
            if (last == null || last.timestamp <= message.timestamp) {
                chat.put(sender, message);
            }
        }
        // Posted even when the message was older and was not stored.
        handler.post(new LocationMessageTask(this, message));
    }

    /** Whom I share my live location with in a chat. */
    public List<Subscriber> getSubscribers(String chatJid) {
        synchronized (pairsLock) {
            Map<String, Subscriber> subscribers = subscriberPairs.get(chatJid);
            return subscribers == null ? new ArrayList<Subscriber>() : new ArrayList<>(subscribers.values());
        }
    }

    /** The latest live-location message of each sender in a chat. */
    public List<Message2> getLiveLocations(String chatJid) {
        synchronized (liveLocations) {
            Map<String, Message2> chat = liveLocations.get(chatJid);
            // Returns a new list on each call; HashMap order is arbitrary, so callers sort the
            // list as they need.
            return chat == null ? new ArrayList<Message2>() : new ArrayList<>(chat.values());
        }
    }

    /** Encrypts a location payload for the live-location broadcast, off the calling thread. */
    public Future<EncryptedPayload> encryptLocation(byte[] payload) {
        // The single-thread executor runs encryptions one at a time, in the order they were
        // submitted.
        return encryptor.submit(new EncryptLocationCallable(this, payload));
    }

    void scheduleSubscriptionExpiry() {
        // 0 means no expiry; the loop keeps the smallest non-zero expiresAt.
        long next = 0L;
        synchronized (subscriptionsLock) {
            for (Subscription subscription : subscriptions.values()) {
                if (subscription.expiresAt != 0L && (next == 0L || subscription.expiresAt < next)) {
                    next = subscription.expiresAt;
                }
            }
        }
        // The previous task is removed first, so at most one expiry task is ever pending.
        if (subscriptionExpiryTask != null) {
            handler.removeCallbacks(subscriptionExpiryTask);
        }
        subscriptionExpiryTask = next == 0L ? null : new ExpiredSubscriptionsTask(this, clock);
        if (subscriptionExpiryTask != null) {
            // The delay is the time left, floored at 0: with now at 10000 and the earliest expiry
            // at 25000 it is 15000 ms, and an expiry already past runs at once.
            handler.postDelayed(subscriptionExpiryTask, Math.max(0L, next - clock.currentTime()));
        }
    }

    void scheduleSubscriberExpiry() {
        long next = 0L;
        synchronized (pairsLock) {
            for (Map<String, Subscriber> subscribers : subscriberPairs.values()) {
                for (Subscriber subscriber : subscribers.values()) {
                    // Scans the subscribers of every chat, with the same rule as subscriptions: 0
                    // means no expiry.
                    if (subscriber.expiresAt != 0L && (next == 0L || subscriber.expiresAt < next)) {
                        next = subscriber.expiresAt;
                    }
                }
            }
        }
        if (subscriberExpiryTask != null) {
            handler.removeCallbacks(subscriberExpiryTask);
        }
        subscriberExpiryTask = next == 0L ? null : new ExpiredSubscriptionPairsTask(this, clock);
        if (subscriberExpiryTask != null) {
            handler.postDelayed(subscriberExpiryTask, Math.max(0L, next - clock.currentTime()));
        }
    }
}
