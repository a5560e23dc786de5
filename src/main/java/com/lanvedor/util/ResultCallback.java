/*
 * A single-method callback that gets one result of type T.
 */
package com.lanvedor.util;

/**
 * Receives the result of work done elsewhere.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
