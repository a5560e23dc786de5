/*
 * Unsubscribes every subscription whose nonzero expiresAt is at or before the current clock time,
 * then schedules the next expiry check. Matching keys are gathered under owner.subscriptionsLock,
 * and unsubscribe runs afterwards, outside the lock and after iteration ends.
 */
package com.mivevia.location;

import com.mivevia.time.Clock;

import java.util.ArrayList;
import java.util.Map;

public final class ExpiredSubscriptionsTask implements Runnable {
    private final Clock clock;
    private final LocationManager2 owner;

    public ExpiredSubscriptionsTask(LocationManager2 locationManager2, Clock clock) {
        this.owner = locationManager2;
        this.clock = clock;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LocationManager2 owner = this.owner;
        Clock clock = this.clock;
        ArrayList list = new ArrayList<>();
        synchronized (owner.subscriptionsLock) {
            Map<String, LocationManager2.Subscription> map = owner.getSubscriptions();
            // One clock reading serves the whole scan. With now = 500, expiresAt 500 counts as
            // expired and 501 does not.
            long now = clock.currentTime();
            for (Map.Entry entry : map.entrySet()) {
                long expiresAt = ((LocationManager2.Subscription) entry.getValue()).expiresAt;
                // an expiry of 0 means the subscription does not expire
                if (expiresAt != 0L && expiresAt <= now) {
                    list.add(entry.getKey());
                }
            }
        }
        for (String s : (ArrayList<String>) list) {
            owner.unsubscribe(s, 1);
        }
        owner.scheduleSubscriptionExpiry();
    }
}
