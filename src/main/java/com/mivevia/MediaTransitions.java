/*
 * Builds transition names from the message key, e.g. jid a@host, fromMe true and id X1 give
 * thumb-transition-a@host-true-X1.
 */
package com.mivevia;

import com.mivevia.protocol.Message2;

/** Shared-element transition names of media thumbnails, one per message. */
public final class MediaTransitions {
    private MediaTransitions() {
    }

    public static String getTransitionName(Message2 message) {
        return "thumb-transition-" + message.key.remoteJid + "-" + message.key.fromMe + "-" + message.key.id;
    }
}
