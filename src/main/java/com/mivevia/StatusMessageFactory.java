package com.mivevia;

import com.lanvedor.util.Log;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.WebRequest;
import com.mivevia.protocol.XmppProtocolSession;

import java.io.IOException;

/**
 * Makes the change of a profile picture (null images: its removal) that a linked browser asked for;
 * the browser's request gets 200 or the server's error code.
 */
public final class StatusMessageFactory {
    public Runnable create(final String jid, final byte[] fullImage, final byte[] thumbnail, final WebRequest request) {
        return () -> {
            MessageSender sender = MessageSender.getInstance();
            XmppProtocolSession session = sender.session;
            try {
                if (session == null) {
                    throw new IOException("no session");
                }
                session.sendSetProfilePhoto(jid, fullImage, id -> sender.sendStatus(request.id, 200), code -> sender.sendStatus(request.id, code));
            } catch (IOException e) {
                Log.w("statusmessagefactory/picture " + e);
                sender.sendStatus(request.id, 500);
            }
        };
    }
}
