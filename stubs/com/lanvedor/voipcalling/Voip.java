/*
 * Answers call-state queries from two public volatile fields; no method here places a call or
 * changes them.
 */
package com.lanvedor.voipcalling;

/**
 * Stand-in for the voice-call engine, which is not in this build: it only holds the call state
 * that other screens check (the camera refuses to open during a call) and the call's peer. No call is ever placed.
 */
public final class Voip {
    public static final int NONE = 0;
    public static final int STARTING = 1;
    public static final int ACTIVE = 2;
    public static volatile int callState = NONE;
    /** The other party of the call in progress. */
    public static volatile String peerJid;

    private Voip() {
    }

    public static boolean isCallActive() {
        return callState == ACTIVE;
    }

    /** Whether a call-log message was a video call: the flag its row keeps in media_duration. */
    public static boolean isVideoCall(com.mivevia.protocol.Message2 message) {
        return message.mediaDuration != 0;
    }

    /** The other party while a call is in progress, else null. */
    public static String getPeerJid() {
        return callState == NONE ? null : peerJid;
    }

    public static boolean isCallStarting() {
        return callState == STARTING;
    }
}
