/*
 * Callback contract for voice and video call events. Most methods identify a call by its callId
 * string, usually after a StanzaKey account, while three group methods take a groupJid in that
 * position instead. onDisconnected and the nine methods from onCallEnded to onCallFailed take no
 * arguments, so an implementation must know from its own state which call they refer to. There are
 * no default methods, so every method must be implemented.
 */
package com.mivevia.messaging;

import com.mivevia.protocol.CallGroupInfo;
import com.mivevia.protocol.StanzaKey;
import com.lanvedor.protocol.VoipOptions;

public interface VoipCallbacks {
    void onDisconnected();

    void onCallAccepted(StanzaKey account, String callId, int resultCode);

    void onCallOffered(StanzaKey account, String callId, long callTimestamp, byte typeValue, byte infoValue, String groupJid, byte callerValue, String remoteJid, VoipOptions options, byte[] data);

    void onCallStatusChanged(StanzaKey account, String callId, String type, int callStatusValue, String remoteInfo, byte localInfoValue, int durationValue, int callSideValue, byte reasonValue, int statusValue, byte[] data);

    void onCallRinging(StanzaKey account, String callId, String callResult, long oktime);

    /**
     * Over thirty positional parameters, many of the same type, such as int, byte and byte[][]; a
     * swapped pair still compiles, so callers and implementers must follow this exact order.
     */
    void onGroupCallOffered(StanzaKey account, String callId, String relayLatency, long callTimestamp, int typeValue, String[] peers, int[] updateCounts, byte[][] audio1, int[] audio2, boolean[] sdp64, int callerValue, byte[][] sdp, byte[][] audio, byte[] audioRelayLatencyCount, byte peerValue, byte[] callStatusValue, VoipOptions remoteInfoValue, byte[] sdpValue, boolean localInfoValue, boolean infoValue, String audioRelayLatency, String video, String[] latencyMeasurement, byte reasonValue, int bandwidthMeasurement, int callResult, int error, byte[] recvBandwidth, int sendBandwidth, byte[] audioTxTransportTimeSinceLastRecvMs2, CallGroupInfo totalSendPackets);

    void onCallVideoToggled(StanzaKey account, String callId, boolean pip);

    void onCallTerminated(StanzaKey account, String callId, byte[] fromPeers, byte reasonValue);

    void onCallDataReceived(StanzaKey account, String callId, byte[] data, int typeValue);

    void onGroupInfoUpdated(StanzaKey account, String groupJid, byte[][] updateTypeValue, byte[][] participants, int peer64, VoipOptions previousPeers, byte[] previousPeerValue, CallGroupInfo participants64);

    /**
     * Passes byte[][], int[] and boolean[] side by side with a group size; nothing in the
     * signature ties the array lengths to that size.
     */
    void onParticipantStatesUpdated(StanzaKey account, String groupJid, byte[][] participantsValue, int[] actionValue, boolean[] perPeerCallStatusValue, int groupSizeValue, int pipValue, byte[] senderValue);

    void onParticipantsUpdated(StanzaKey account, String groupJid, byte[][] actionValue, int[] perPeerCallStatusValue, int groupSizeValue);

    void onCallIdReceived(String callId);

    void onCallPeerUpdated(String callId, String referrerValue, String callerValue);

    void onCallReconnected(String callId, String offeredValue, String groupJidValue, String latency, VoipOptions previousValue, byte[] acceptedValue);

    /**
     * Like onCallReconnected and onCallRejected, takes no StanzaKey account, so the call is
     * identified by callId alone.
     */
    void onCallSetupComplete(String callId, String remoteJid, String sideValue, int callStatusValue, String remoteInfoValue, byte[][] callRttMs, byte[][] callerDataFetchTimeS, byte[] devicePart, VoipOptions senderKeyIndex, byte[] param, boolean remoteAudioCodecPayloadEncoding, boolean receiverKey, CallGroupInfo parts);

    void onCallKeyReceived(StanzaKey account, String jid, String roomLink, String callId, byte[] fetchAttemptTypeStringIdTS, int bootstrapEntrypointValue);

    /**
     * Another long positional list, with adjacent int and String parameters; check argument order
     * against this declaration.
     */
    void onGroupCallJoined(StanzaKey account, String callId, String groupJid, String callerParam, int typeValue, byte[][] offeredValue, int[] version, boolean[] participants, int participants64, byte[] z, int progressFailedValue, String identifier, String raw, String self, byte callerId, byte eventValue);

    void onCallEncrypted(StanzaKey account, String callId, String callerValue, byte[] callResult, byte callerDataFetchTimeMsValue, int callerDataFetchTimeValue, byte[] offlineAffectedValue, byte typeValue);

    void onCallRejected(String callId, String avgLatency, String callerValue);

    void onCallMuteChanged(StanzaKey account, String callId, boolean muted);

    void onCallEnded();

    void onCallCancelled();

    void onCallTimeout();

    void onCallBusy();

    void onCallHeld();

    void onCallResumed();

    void onCallRecovering();

    void onCallRecovered();

    void onCallFailed();
}
