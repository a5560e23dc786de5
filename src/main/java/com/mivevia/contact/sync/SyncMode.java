/*
 * performSync checks only for INTERACTIVE_FULL, so any other mode filters out numbers already
 * synced.
 */
package com.mivevia.contact.sync;

/** What a contact sync asks the server about: every number of the phone, or only those not synced yet. */
public enum SyncMode {
    INTERACTIVE_FULL,
    INTERACTIVE_DELTA
}
