/*
 * Gives tests a fresh message store. reset empties the static singletons and shared caches, so the
 * next getInstance builds them on the current test application. incoming builds a received text
 * message, and drain waits for one background handler and then the main looper.
 */
package com.mivevia.data;

import android.os.Handler;
import android.os.Looper;

import com.mivevia.ContactSettings;
import com.mivevia.protocol.Message2;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each test's application gets its own message database: the store's singletons are made again.
 */
public final class StoreTestSupport {
    private StoreTestSupport() {
    }

    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{DatabaseHelper.class, DataEvents.class, Statements.class, StatusList.class,
                PaymentMethodStore.class, MessageStore.class, CachedMessageStore.class, MessageRepository2.class,
                MessageStatusUpdater.class, CallLogStore.class, EmailChatLoader.class, MediaMessageStore.class, LinkMessageStore.class, com.mivevia.biz.MediaLoader.class}) {
            // MessageStatusUpdater keeps its singleton in INSTANCE and the others keep theirs in
            // instance; a field with another name makes getDeclaredField throw, and the reset
            // fails.
            Field f = c == MessageStatusUpdater.class ? c.getDeclaredField("INSTANCE") : c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        ChatCache.INSTANCE.chats.clear();
        PendingMessageQueue.INSTANCE.clearPendingMessages();
        ContactSettings.getInstance().participants.clear();
        Field chats = ChatDataStore.class.getDeclaredField("chats");
        chats.setAccessible(true);
        ((Map<?, ?>) chats.get(ChatDataStore.getInstance())).clear();
    }

    static Message2 incoming(String jid, String id, String text, long timestamp) {
        Message2 m = new Message2(new Message2.MessageKey(jid, false, id));
        m.setData(text);
        m.timestamp = timestamp;
        return m;
    }

    /** Waits for the work posted to a background handler so far, then runs the main looper's. */
    static void drain(Handler handler) throws InterruptedException {
        // A handler runs its messages in order, so a marker posted behind the queued work runs
        // only after that work is done, and then opens the latch.
        final CountDownLatch done = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("background work did not finish");
        }
        // Main-thread work posted by that background work, such as listener callbacks, runs here.
        ShadowLooper.idleMainLooper();
    }

    static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
