package com.lanvedor.fieldstats.events;

/**
 * Logged when a GIF search session ends, with the provider type of its source.
 */
public final class GifSearchSessionEvent {
    /**
     * Boxed Integer, so an unset provider logs as "null" rather than 0.
     */
    public Integer provider;
}
