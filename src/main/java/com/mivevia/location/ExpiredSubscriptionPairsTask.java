/*
 * Removes expired subscribers from a two-level map (outer key to subscriber jid to Subscriber),
 * then schedules the next expiry check. The scan runs under owner.pairsLock and only collects
 * (outer key, jid) pairs. removeSubscriber is called after the lock is released, so no removal
 * runs while the map is being iterated.
 */
package com.mivevia.location;

import android.support.v4.util.Pair;

import com.mivevia.time.Clock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ExpiredSubscriptionPairsTask implements Runnable {
    private final Clock clock;
    private final LocationManager2 owner;

    public ExpiredSubscriptionPairsTask(LocationManager2 locationManager2, Clock clock) {
        this.owner = locationManager2;
        this.clock = clock;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LocationManager2 owner = this.owner;
        Clock clock = this.clock;
        List list = new ArrayList<>();
        synchronized (owner.pairsLock) {
            Map<String, Map<String, LocationManager2.Subscriber>> map = owner.getSubscriberPairs();
            // The clock is read once, so every subscriber is compared with the same instant. With
            // now = 1000, an expiry of 1000 is removed and 1001 is kept.
            long now = clock.currentTime();
            for (Map.Entry entry : map.entrySet()) {
                for (LocationManager2.Subscriber subscriber : (Collection<LocationManager2.Subscriber>) ((Map) entry.getValue()).values()) {
                    Long expiresAt = subscriber.expiresAt;
                    // an expiry of 0 means the subscriber does not expire
                    if (expiresAt.longValue() != 0L && expiresAt <= now) {
                        // Stores the outer key first and the subscriber jid second, read back as
                        // first and second below.
                        list.add(Pair.create(entry.getKey(), subscriber.jid));
                    }
                }
            }
        }
        for (Pair pair : (List<Pair>) list) {
            owner.removeSubscriber((String) pair.first, (String) pair.second);
        }
        // This runs even when nothing expired.
        owner.scheduleSubscriberExpiry();
    }
}
