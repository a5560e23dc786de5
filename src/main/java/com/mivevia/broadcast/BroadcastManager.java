package com.mivevia.broadcast;

/**
 * The broadcast lists; the linked browser's handler only holds it.
 */
public final class BroadcastManager {
}
