/*
 * Keeps a mode and data, and wraps the other four arguments in a new CallbackRequest: callId
 * becomes its name, iq its data, classname its signature and sendStanzaResult its callback.
 */
package com.mivevia.messaging;

public final class SendRequest {
    public int mode;
    public byte[] data;
    public CallbackRequest callbacks;

    public SendRequest(int mode, byte[] data, String callId, byte[] iq, byte[] classname, Runnable sendStanzaResult) {
        this.mode = mode;
        this.data = data;
        this.callbacks = new CallbackRequest(callId, iq, classname, sendStanzaResult);
    }
}
