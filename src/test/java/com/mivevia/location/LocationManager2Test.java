/*
 * Builds fresh LocationManager2 objects on a clock whose time the test sets by hand, so expiry is
 * checked without waiting for real time. Each time step is paired with an equal span of looper
 * time so the manager's scheduled expiry checks run. The second test shows that my location is
 * encrypted as a libsignal group message under the sender key for "location@broadcast" and my own
 * number, and that a second manager given the distribution message can decrypt it.
 */
package com.mivevia.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivevia.JidRegistry;
import com.mivevia.Me;
import com.mivevia.protocol.EncryptedPayload;
import com.mivevia.time.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.whispersystems.libsignal.groups.GroupCipher;
import org.whispersystems.libsignal.groups.GroupSessionBuilder;
import org.whispersystems.libsignal.groups.SenderKeyName;
import org.whispersystems.libsignal.protocol.SenderKeyDistributionMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationManager2Test {
    /**
     * The test clock, in milliseconds. The clock below reads this field, so advancing now and
     * idling the looper must go together.
     */
    private long now = 1_000_000L;
    private final Clock clock = new Clock() {
        @Override
        public long currentTime() {
            return now;
        }
    };

    @Test
    public void subscriptionsAndSharesEndAtTheirExpiry() {
        LocationManager2 manager = new LocationManager2(JidRegistry.getInstance(), clock);
        final List<String> changed = new ArrayList<>();
        manager.listeners.add(changed::add);
        // The first subscription ends at 1,060,000. The one with expiry 0 is still present after
        // every other entry has ended, as the later check shows.
        manager.subscribe("100" + com.lanvedor.plus.Utils.getServerStringID(), now + 60_000L);
        manager.subscribe("200" + com.lanvedor.plus.Utils.getServerStringID(), 0L);
        // Shares are held per chat and member: 300 ends at 1,030,000 and 400 at 1,090,000.
        manager.addSubscriber("group@g.us", "300" + com.lanvedor.plus.Utils.getServerStringID(), now + 30_000L);
        manager.addSubscriber("group@g.us", "400" + com.lanvedor.plus.Utils.getServerStringID(), now + 90_000L);
        shadowOf(Looper.getMainLooper()).idle();
        // Changes caused by the setup itself are cleared, so only ends caused by expiry are
        // counted.
        changed.clear();

        // After 31 s the first share has ended; after 61 s the first subscription too.
        now += 31_000L;
        // The clock now reads 1,031,000, which is past the share of 300 but before the share of
        // 400 and the subscription of 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(manager.getSubscriberPairs().get("group@g.us").containsKey("300" + com.lanvedor.plus.Utils.getServerStringID()));
        assertTrue(manager.getSubscriberPairs().get("group@g.us").containsKey("400" + com.lanvedor.plus.Utils.getServerStringID()));
        assertTrue(manager.getSubscriptions().containsKey("100" + com.lanvedor.plus.Utils.getServerStringID()));
        // The clock now reads 1,061,000, which passes the subscription's end at 1,060,000.
        now += 30_000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(manager.getSubscriptions().containsKey("100" + com.lanvedor.plus.Utils.getServerStringID()));
        assertTrue(manager.getSubscriptions().containsKey("200" + com.lanvedor.plus.Utils.getServerStringID()));
        // The listener got the chat jid when a share ended and the subscriber jid when a
        // subscription ended, once each and in that order.
        assertEquals(List.of("group@g.us", "100" + com.lanvedor.plus.Utils.getServerStringID()), changed);

        // The last share ends too, and with it the chat's entry.
        now += 30_000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(manager.getSubscriberPairs().containsKey("group@g.us"));
    }

    @Test
    public void myLocationIsEncryptedWithTheBroadcastSenderKey() throws Exception {
        JidRegistry.getInstance().me = new Me("49", "1701234567", "491701234567" + com.lanvedor.plus.Utils.getServerStringID(), "me");
        LocationManager2 manager = new LocationManager2(JidRegistry.getInstance(), clock);
        // The key name pairs the broadcast id with my number from Me and device 0. Creating the
        // distribution message puts the sender key into the manager's own store before
        // encryptLocation uses it.
        SenderKeyName name = new SenderKeyName("location@broadcast",
                new org.whispersystems.libsignal.SignalProtocolAddress("491701234567", 0));
        SenderKeyDistributionMessage distribution =
                new GroupSessionBuilder(manager.axolotlManager.senderKeyStore).create(name);

        byte[] location = "52.52,13.40".getBytes("UTF-8");
        EncryptedPayload payload = manager.encryptLocation(location).get();
        assertEquals(2, payload.version);
        assertEquals(3, payload.type);

        // A receiver holding the distribution message reads it back.
        LocationManager2 receiver = new LocationManager2(JidRegistry.getInstance(), clock);
        // The receiver is a separate manager with its own store. Processing the distribution
        // message is what lets its GroupCipher decrypt the ciphertext back to the original bytes.
        new GroupSessionBuilder(receiver.axolotlManager.senderKeyStore).process(name, distribution);
        assertArrayEquals(location, new GroupCipher(receiver.axolotlManager.senderKeyStore, name).decrypt(payload.ciphertext));
    }
}
