/*
 * When run, notifies the owner's listeners of a change for the remote jid in the message's key.
 * The message is captured at construction and read only when run.
 */
package com.mivevia.location;

import com.mivevia.protocol.Message2;

public final class LocationMessageTask implements Runnable {
    private final Message2 message;
    private final LocationManager2 owner;

    public LocationMessageTask(LocationManager2 locationManager2, Message2 message2) {
        this.owner = locationManager2;
        this.message = message2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LocationManager2 owner = this.owner;
        Message2 message = this.message;
        owner.listeners.notifyChanged(message.key.remoteJid);
    }
}
