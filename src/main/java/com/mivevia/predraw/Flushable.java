/*
 * Callback run by FlushQueue.flushAll, which ignores the boolean it returns.
 */
package com.mivevia.predraw;

public interface Flushable {
    boolean flush();
}
