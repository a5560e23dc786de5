package com.lanvedor.fieldstats.events;

/**
 * Logged when the GIF search opens, with the provider it searches.
 */
public final class GifSearchOpenEvent {
    public long provider;
}
