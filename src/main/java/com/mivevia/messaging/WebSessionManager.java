/*
 * startSession reports whether the QR sync was written to the current session. It returns false
 * when there is no session or the write throws, and true otherwise. The sync's outcome comes back
 * later as event 34 or 35.
 */
package com.mivevia.messaging;

import com.lanvedor.util.Log;
import com.mivevia.AckSender;
import com.mivevia.protocol.XmppProtocolSession;

import java.io.IOException;

/**
 * Starts the linked browser's session: a QR sync of the browser's ref with its secret and login
 * token. mode: 1 a new session, 2 a resumed one, 3 a required restart that resumes.
 */
public final class WebSessionManager {
    public final AckSender ackSender;

    public WebSessionManager(AckSender ackSender) {
        this.ackSender = ackSender;
    }

    public boolean startSession(String ref, String secret, String browserId, String token, int mode) {
        XmppProtocolSession session = MessageSender.getInstance().session;
        if (session == null) {
            // mode is only logged; the same sync is sent for every mode.
            Log.w("websessionmanager/start no session " + mode);
            return false;
        }
        try {
            session.sendQrSync(ref, secret, browserId, token);
            return true;
        } catch (IOException e) {
            Log.w("websessionmanager/start " + e);
            return false;
        }
    }
}
