/*
 * Holds two byte arrays and a completion Runnable in package-private, non-final fields that code
 * in this package may read or replace.
 */
package com.mivevia.messaging;

public final class CallbackPayload {
    byte[] body;
    byte[] header;
    Runnable onComplete;

    public CallbackPayload(byte[] body, byte[] header, Runnable runnable) {
        this.body = body;
        this.header = header;
        this.onComplete = runnable;
    }
}
