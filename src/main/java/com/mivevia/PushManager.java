/*
 * Only writes the jid to the log under "pushmanager/update". notifyUpdate has no other effect.
 */
package com.mivevia;

import com.lanvedor.util.Log;

/**
 * Told when a request of the linked browser about a jid went through.
 */
public final class PushManager {
    public void notifyUpdate(String jid) {
        Log.i("pushmanager/update " + jid);
    }
}
