package com.lanvedor.fieldstats.events;

/**
 * Logged when the GIF search opens, with the provider type of its source.
 */
public final class GifSearchOpenEvent {
    /**
     * Boxed Integer, so an unset provider logs as "null" rather than 0.
     */
    public Integer provider;
}
