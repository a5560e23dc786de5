package com.mivevia;

import com.mivevia.protocol.ErrorCallback;

final class AcceptInviteLinkIntSetter implements ErrorCallback {
    private final AcceptInviteLinkActivity$5 activity;

    AcceptInviteLinkIntSetter(AcceptInviteLinkActivity$5 activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int i) {
        // Each error overwrites the previous one, so only the latest code is kept.
        this.activity.errorCode = i;
    }
}
