/*
 * Mutable bundle of a name, data bytes, signature bytes and a callback; every field is public and
 * non-final, so holders may reassign them after construction.
 */
package com.mivevia.messaging;

public final class CallbackRequest {
    public String name;
    public byte[] data;
    public byte[] signature;
    public Runnable callback;

    public CallbackRequest(String name, byte[] data, byte[] signature, Runnable callback) {
        this.name = name;
        this.data = data;
        this.signature = signature;
        this.callback = callback;
    }
}
