/*
 * One flag, false until set, logged with the event.
 */
package com.lanvedor.fieldstats.events;

/**
 * Logged when a status arrives from a sender who is not a contact.
 */
public final class StatusFromUnknownEvent {
    public boolean cached;
}
