/*
 * Whatever error code the server returns, the same handleSendFailure path runs on the SetStatus
 * activity this callback was built with.
 */
package com.mivevia;

/**
 * The server refused the about text: SetStatus reports the failure at once.
 */
final class SendErrorCallback implements StatusSender.ErrorCallback {
    private final SetStatus activity;

    SendErrorCallback(SetStatus activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code) {
        this.activity.handleSendFailure();
    }
}
