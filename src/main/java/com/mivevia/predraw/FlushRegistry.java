/*
 * Single-method hook for handing over a Flushable to be flushed.
 */
package com.mivevia.predraw;

public interface FlushRegistry {
    void register(Flushable flushable);
}
