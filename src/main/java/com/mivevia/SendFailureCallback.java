/*
 * Running it calls handleSendFailure on the SetStatus it holds, the same path SendErrorCallback
 * takes when the server returns an error code.
 */
package com.mivevia;

/**
 * The connection failed before the server answered: SetStatus reports the failure at once.
 */
final class SendFailureCallback implements Runnable {
    private final SetStatus activity;

    SendFailureCallback(SetStatus activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handleSendFailure();
    }
}
