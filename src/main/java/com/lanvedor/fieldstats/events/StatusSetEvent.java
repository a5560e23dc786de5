package com.lanvedor.fieldstats.events;

/**
 * Logged when the user's own status text is set.
 */
public final class StatusSetEvent {
}
