/*
 * Callback that copies the string it receives into the join task's result field, where the task
 * can read it after the call returns.
 */
package com.mivevia;

import com.mivevia.protocol.ResultCallback;

final class AcceptInviteLinkFieldSetter implements ResultCallback {
    private final InviteLinkJoinTask activity;

    AcceptInviteLinkFieldSetter(InviteLinkJoinTask activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String str) {
        this.activity.result = str;
    }
}
