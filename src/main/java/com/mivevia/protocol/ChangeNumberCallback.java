/*
 * Handles the server's answer to a number-change request and drives RegistrationManager from it.
 * Success checks for a modify child and resets registration. An error acts only while a pending
 * number exists, and each code decides which storages are cleared and which notice, if any, is
 * posted.
 */
package com.mivevia.protocol;

import com.lanvedor.util.Log;

import com.mivevia.registration.NumberBlockedRunnable;
import com.mivevia.registration.NumberMatchRunnable;
import com.mivevia.registration.RegistrationManager;

public final class ChangeNumberCallback extends ProtocolCallback {
    final XmppProtocolSession session;

    public ChangeNumberCallback(XmppProtocolSession session) {
        this.session = session;
    }

    @Override
    public void onError(int i) {
        RegistrationManager registrationManager = this.session.registrationManager;
        // Codes act only while a number change is pending; otherwise the error is just logged.
        if (registrationManager.registrationState.getPendingNumber() != null) {
            switch (i) {
                // 400 counts as a number match: pending number and session storage are cleared.
                case 400:
                    Log.w("registrationmanager/check-number/match");
                    // post only queues the runnable. The clears that follow happen inside this
                    // call.
                    registrationManager.handler.post(new NumberMatchRunnable(registrationManager));
                    registrationManager.registrationState.clearPendingNumber();
                    registrationManager.sessionStorage.clear();
                    return;
                // 401 also marks a pending change and clears account storage after posting the
                // blocked notice.
                case 401:
                    registrationManager.handler.post(new NumberBlockedRunnable(registrationManager));
                    registrationManager.settings.setPendingChange(true);
                    registrationManager.accountStorage.clear();
                    registrationManager.registrationState.clearPendingNumber();
                    registrationManager.sessionStorage.clear();
                    return;
                // 405 only resets registration; it clears no storage itself here.
                case 405:
                    registrationManager.reset();
                    return;
                // 409 leaves all state as it is.
                case 409:
                    return;
                default:
                    // Other codes below 500 clear state like 401 but post no notice. Codes of 500
                    // and up keep everything.
                    if (i < 500) {
                        registrationManager.settings.setPendingChange(true);
                        registrationManager.accountStorage.clear();
                        registrationManager.registrationState.clearPendingNumber();
                        registrationManager.sessionStorage.clear();
                        return;
                    }
                    return;
            }
        }
        // Every switch branch returns, so this line is reached only when no number is pending.
        Log.w("registrationmanager/response/error but already changed");
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        // The first child must be "modify" before registration is reset.
        ProtocolNode.requireTag(protocolNode.getChild(0), "modify");
        // Success uses the same reset as error 405.
        this.session.registrationManager.reset();
    }
}
