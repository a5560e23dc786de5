/*
 * Names the four ways a contact sync can end, one constant each.
 */
package com.mivevia.contact.sync;

/** How a contact sync ended: something changed, nothing did, the server failed, or there was no connection. */
public enum SyncResult {
    UPDATED,
    UP_TO_DATE,
    FAILED,
    NETWORK_UNAVAILABLE
}
