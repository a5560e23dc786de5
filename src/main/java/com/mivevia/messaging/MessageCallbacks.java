/*
 * Callback contract for message-store and sync events, with no default methods, so an implementer
 * must provide all of them. Most methods are keyed by their first argument: a StanzaKey account, a
 * chat jid string, a MessageKey, or a whole map for bulk storage. Four methods take no argument at
 * all. Many chat-keyed methods have a jid-keyed twin with the same parameter list, such as
 * updateChatCounters and updateJidCounters, so a change to one signature usually has to be made to
 * the other as well.
 */
package com.mivevia.messaging;

import com.mivevia.ThreadedView;
import com.mivevia.data.ChatSetting;
import com.mivevia.data.ContactInfo;
import com.mivevia.protocol.AckReceipt;
import com.mivevia.protocol.MediaInfo;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.Message2.MessageKey;
import com.mivevia.protocol.Receipt;
import com.mivevia.protocol.StanzaKey;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface MessageCallbacks {
    void clearPending();

    void setRetryLimit(int totalRetries);

    void setErrorReason(int index, String errorMessage);

    /**
     * Takes a success Runnable as its last argument; setChatCallbackBlob is the only other method
     * here that takes one.
     */
    void scheduleEncryptedSend(int mode, byte[] msgLen, String address, byte[] customKey, byte[] delayMs, Runnable onSuccess);

    void recordTimestamp(long timestampS, int elapsedMillis);

    void showAd(ThreadedView threadedView);

    void handleAckReceipt(AckReceipt msg);

    void markAccountRead(StanzaKey account);

    void updateReceipts(StanzaKey account, List<Receipt> from);

    /**
     * Carries the amount twice, as a BigDecimal and as a long cent value with its own currency
     * symbol; nothing in this signature checks that the two agree.
     */
    void sendPaymentRequest(StanzaKey account, String productReqId, String to, String sender, String expiryDate, String requestStickerId, BigDecimal amount, String currencyCode, String centsCurrencySymbol, long centAmount, String centCurrencySymbol, String feeRates, boolean isDebit, String note, long timeMs);

    void storeMediaBlob(StanzaKey account, String mimeType, byte[] mediaUploadBlob, long originalSize, int outboundQualitySetting);

    /**
     * A long positional list with several adjacent byte[] parameters; swapping two of them still
     * compiles, so match argument order against this declaration.
     */
    void sendEncryptedMessage(StanzaKey account, MessageKey getPageEncryptionAlgorithm2, byte[] encodedMessage, int encodedMessageLength, long sendReqTime, byte[] useSoBlocking, byte[] cannotGuaranteeOrdering, byte conn, MediaInfo sendTimeSinceFgThreshold);

    void deleteMessages(StanzaKey account, MessageKey key, int[] timestamp);

    void storeKey(StanzaKey account, byte[] keyId);

    void storeAccountEntry(StanzaKey account, long before, String recordTimestamp, String key);

    void updateAccountRange(StanzaKey account, long start, long end);

    void setFlag(boolean minVersion);

    void setFlags(boolean op, boolean entry);

    void setBlob(byte[] value);

    void onProtocolMessage(Message2 msg);

    void onException(Exception exception);

    /**
     * Same parameter list as updateJidCounters; the two differ only in name.
     */
    void updateChatCounters(String jid, int index, int previousUnreads, long key);

    void setChatBlob(String jid, byte[] jid_s, byte value);

    void setChatCallbackBlob(String jid, byte[] mediaLabel, byte[] mediaType, byte[] mediaId, byte[] msgJid, Runnable runnable);

    void setChatBlobWithTime(String jid, byte[] isStarred, long version, int encryptedFile);

    void setChatState(String jid, int state);

    /**
     * Mirrors setJidSetting with identical parameters, just as setContactEntry mirrors
     * setJidContact.
     */
    void setChatSetting(String jid, int expecting, ChatSetting setting);

    void setContactEntry(String jid, ContactInfo contactInfo);

    void setMessageText(MessageKey key, String to);

    void updateMessageRecordWithJid(MessageKey start, String jid, String bytes, int state, long updateTimes);

    void updateMessageRecord(MessageKey start, String type, int reason, long content);

    void setMessageState(MessageKey key, int state);

    void setLocales(Locale[] data, Locale lang, String modules, String actionMap, byte[] days);

    void setLocaleList(Locale[] lights, String[] colors, String channel, int channelId);

    /**
     * Bulk store of a string-to-string map; storeJidMap has the same signature, and
     * storeReceiptMap takes a list of receipts for each key.
     */
    void storeChatMap(Map<String, String> map);

    void removeChat(String jid);

    void setChatName(String jid, String subject);

    void setChatLabel(String jid, String label, String locale);

    void setChatOwner(String jid, String subject, String proprietor, StanzaKey participant);

    void setChatRange(String jid, String jid_s, String uri, int length, int len);

    void setChatRole(String jid, String address, int flags);

    void setChatField(String jid, String value, int idx, String length);

    void setChatTimestamp(String jid, String oldUri, long newTime);

    void setChatTimestampWithLabel(String jid, String oldUri, long newTime, String ref);

    void setJidName(String jid, String value);

    /**
     * One of four methods here that take no arguments, along with clearPending, reset and release,
     * so they can act only on state the implementer already holds.
     */
    void flush();

    void storeJidMap(Map<String, String> map);

    void removeByJid(String jid);

    void setJidLabel(String jid, String value, String remainder);

    void setJidCount(String jid, int playCount);

    void setJidSetting(String jid, int expecting, ChatSetting setting);

    void updateJidCounters(String jid, int index, int previousUnreads, long key);

    void setJidContact(String jid, ContactInfo contactInfo);

    /**
     * One of five account markers, along with markAccountRead, markAccountSynced,
     * markAccountDelivered and markAccountExpired, each taking only the StanzaKey.
     */
    void markAccountSent(StanzaKey account);

    void storeAccountBlob(StanzaKey account, byte[] payload);

    void setLimit(int limit);

    void setLimitReason(int reason, String errorText);

    void reset();

    void storeReceiptMap(Map<String, List<Receipt>> map);

    void removeJid(String jid);

    void setJidAlias(String jid, String string);

    void setJidOrder(String jid, int order);

    void markAccountSynced(StanzaKey account);

    void setSyncCount(int syncCount);

    void release();

    void removeDelivered(String jid);

    void setDeliveredName(String jid, String delta);

    void markAccountDelivered(StanzaKey account);

    void setDeliveryCount(int deliveryCount);

    void markAccountExpired(StanzaKey account);

    void setExpiredName(String jid, String logId);

    void setFailedName(String jid, String label);
}
