/*
 * Runs on a worker thread in two phases, polling every 20 ms. First it waits up to 2 s for
 * InviteLinkPreview to finish with the photo. Then it waits up to 30 s for the accept reply, which
 * the setters write into result or errorCode. Whatever those fields hold at the end, including
 * nothing after a send failure or an interrupt, is read once and handed to the screen on the main
 * thread.
 */
package com.mivevia;

import android.os.SystemClock;

import com.lanvedor.util.Log;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.XmppProtocolSession;

import java.io.IOException;

/**
 * The join of AcceptInviteLinkActivity, off the main thread: it sends the invite code and waits for
 * the reply (after asking for the group's photo, InviteLinkPreview), which the two setters
 * store (the group's jid, or the server's error code); then the
 * screen hears of it on the main thread. No reply within 30 s counts as error 0.
 */
final class InviteLinkJoinTask implements Runnable {
    private final AcceptInviteLinkActivity activity;
    private final String code;
    /**
     * The setters write these on another thread while this loop polls them; volatile makes their
     * writes visible here.
     */
    volatile String result;
    volatile int errorCode;

    InviteLinkJoinTask(AcceptInviteLinkActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            XmppProtocolSession session = MessageSender.getInstance().requireSession();
            InviteLinkPreview preview = new InviteLinkPreview(this.activity);
            session.sendGetInviteGroup(this.code, preview, preview);
            // The wait ends early once preview.done is set, either by the photo or by its error;
            // after 2000 ms the join goes ahead anyway.
            for (long shown = SystemClock.uptimeMillis() + 2000L; !preview.done && SystemClock.uptimeMillis() < shown; ) {
                Thread.sleep(20L); // the photo shows while the screen joins
            }
            session.sendAcceptInvite(this.code, new AcceptInviteLinkFieldSetter(this), new AcceptInviteLinkIntSetter(this));
            long end = SystemClock.uptimeMillis() + 30000L;
            // The wait ends on a jid, on a nonzero error code or at the 30000 ms deadline; an
            // error reply of 0 cannot end it early.
            while (this.result == null && this.errorCode == 0 && SystemClock.uptimeMillis() < end) {
                Thread.sleep(20L);
            }
        } catch (IOException | InterruptedException e) {
            Log.w("acceptlink/send " + e);
        }
        // The values are copied into finals for the lambda; if neither field was set, the screen
        // gets onFailed(0).
        final String jid = this.result;
        final int error = this.errorCode;
        this.activity.runOnUiThread(() -> {
            // A screen that closed in the meantime gets no callback.
            if (this.activity.isFinishing()) {
                return;
            }
            if (jid != null) {
                this.activity.onJoined(jid);
            } else {
                this.activity.onFailed(error);
            }
        });
    }
}
