package com.mivevia.protocol;

/**
 * Takes a server error code for a request (the callbacks built on ResponseCallback).
 */
public interface ErrorListener {
    void onError(int code);
}
