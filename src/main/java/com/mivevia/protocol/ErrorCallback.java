/*
 * A single-method interface, so it can be given as a lambda.
 */
package com.mivevia.protocol;

/**
 * Takes a server error code for a request.
 */
public interface ErrorCallback {
    void onError(int code);
}
