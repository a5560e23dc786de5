/*
 * When run, notifies the owner's listeners of a change for the jid given at construction. It reads
 * nothing else from the owner.
 */
package com.mivevia.location;

public final class SubscriptionRemoveTaskA implements Runnable {
    private final String jid;
    private final LocationManager2 owner;

    public SubscriptionRemoveTaskA(LocationManager2 locationManager2, String jid) {
        this.owner = locationManager2;
        this.jid = jid;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LocationManager2 owner = this.owner;
        String jid = this.jid;
        owner.listeners.notifyChanged(jid);
    }
}
