/*
 * Error callback that records the integer code it receives in the join task's errorCode field, for
 * the task to read later.
 */
package com.mivevia;

import com.mivevia.protocol.ErrorCallback;

final class AcceptInviteLinkIntSetter implements ErrorCallback {
    private final InviteLinkJoinTask activity;

    AcceptInviteLinkIntSetter(InviteLinkJoinTask activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int i) {
        this.activity.errorCode = i;
    }
}
