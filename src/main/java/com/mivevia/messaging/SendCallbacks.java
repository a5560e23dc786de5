/*
 * Callback contract for send events, addressed by a jid, a StanzaKey account or nothing at all;
 * onSendStart, onSendRetry and onSendDone take no arguments, and onSendEncrypted carries raw byte
 * arrays, one of them two-dimensional.
 */
package com.mivevia.messaging;

import com.mivevia.protocol.MediaInfo;
import com.mivevia.protocol.StanzaKey;

public interface SendCallbacks {
    void onSendStart();

    void onSendJid(String jid);

    void onSendMedia(String jid, byte[] mms4Url, byte[] type, byte mimeType, MediaInfo media, MediaInfo messageLog);

    void onSendJidCount(String jid, int allow);

    void onSendAccount(StanzaKey account);

    void onSendAccountCount(StanzaKey account, int requestResult);

    void onSendEncrypted(byte[] to, byte isLargeCursor, byte[] filename, byte[][] input, byte[] currentPrekeyId);

    void onSendProgress(int descriptor);

    void onSendRetry();

    void onSendRetryAccount(StanzaKey account);

    void onSendDone();
}
