/*
 * Converts parsed protocol events into Android Messages for the messaging thread. Structured
 * values go into a Bundle and a scalar code goes into arg2. Payment account and list replies
 * bypass the dispatcher and go straight to the PaymentsManager singleton. The session's reader
 * thread calls onMessage and onLoginFailed directly, and the callbacks call the remaining methods
 * while handling replies.
 */
package com.mivevia.protocol;

import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import com.lanvedor.MediaData;
import com.mivevia.crypto.CipherSpec;

import com.lanvedor.util.Log;
import com.mivevia.messaging.xmpp.MessageDispatcher;
import com.mivevia.payments.PaymentAccount;
import com.mivevia.payments.PaymentPagination;
import com.mivevia.payments.PaymentTransaction;
import com.mivevia.payments.PaymentsManager;
import com.mivevia.payments.TransactionQueryInfo;

import java.net.URL;
import java.util.ArrayList;

/**
 * Turns parsed replies into events for the messaging thread: Message.obtain(null, 0, event, arg2,
 * obj) handed to the dispatcher. The callbacks dispatch most events themselves; the events below are
 * the ones that go through this handler's own methods.
 */
public class ProtocolResponseHandler {
    /**
     * These event numbers go into the Message's arg1. For every event sent through dispatch, what
     * stays 0.
     */
    public static final int BLOCK_LIST_CLEAR = 8;
    public static final int BLOCK_LIST_COMMIT = 10;
    public static final int PROFILE_PHOTO = 13;
    public static final int CLIENT_CONFIG = 32;
    public static final int QR_SYNC_ERROR = 35;
    public static final int PRIVACY_SETTINGS = 36;
    public static final int CAPABILITY_ERROR = 98;
    public static final int TWO_FACTOR_SET_ERROR = 111;
    public static final int CRYPTO = 120;
    public static final int CREATE_PAYMENT_ACCOUNT_ERROR = 143;
    public static final int PAYMENT_TRANSACTION = 144;
    public static final int PAYMENT_TRANSACTION_ERROR = 145;
    public static final int PAYMENT_ACCOUNT_VALID = 146;

    public final MessageDispatcher messageDispatcher;

    public ProtocolResponseHandler(MessageDispatcher messageDispatcher) {
        this.messageDispatcher = messageDispatcher;
    }

    private void dispatch(int event, int arg2, Bundle bundle) {
        // No target handler is set on the Message, so delivery rests entirely on
        // messageDispatcher.
        Message message = Message.obtain(null, 0, event, arg2);
        // A null bundle leaves the message without data, rather than attaching an empty Bundle.
        if (bundle != null) {
            message.setData(bundle);
        }
        messageDispatcher.dispatch(message);
    }

    public void clearBlockList() {
        Log.i("xmpp/reader/read/blocklist/clear");
        dispatch(BLOCK_LIST_CLEAR, 0, null);
    }

    public void commitBlockList() {
        Log.i("xmpp/reader/read/blocklist/commit");
        dispatch(BLOCK_LIST_COMMIT, 0, null);
    }

    // A null id, url and photo mean the jid has no photo of that type.
    public void setProfilePhoto(String jid, String photoId, URL url, byte[] photo, String type) {
        Log.i("xmpp/reader/read/profilephoto " + jid + " " + photoId + " " + type);
        Bundle bundle = new Bundle();
        bundle.putString("jid", jid);
        bundle.putString("id", photoId);
        // The URL is stored as its string because a Bundle has no URL type. A null url stays null.
        bundle.putString("url", url == null ? null : url.toString());
        bundle.putByteArray("photo", photo);
        bundle.putString("type", type);
        dispatch(PROFILE_PHOTO, 0, bundle);
    }

    /**
     * A message the server relayed (from its sender, id, t in seconds): a body's text, a media
     * child's file (url, mimetype, size, type, key: the media key that its cipher keys expand
     * from), a location child's place (lat, lng; live="true" for a live location). It goes to the
     * dispatcher's "message" callback as obj.
     */
    public void onMessage(ProtocolNode stanza) {
        // fromMe is always false here. A missing from or id attribute leaves null in that part of
        // the key.
        Message2 message = new Message2(new Message2.MessageKey(stanza.getAttribute("from", null), false, stanza.getAttribute("id", null)));
        message.remoteResource = stanza.getAttribute("participant", null);
        try {
            // t is in seconds and is scaled to milliseconds, so t=1700 gives 1700000. A missing t
            // uses the current time, truncated to whole seconds before scaling. A non-numeric t
            // throws into the catch below.
            message.timestamp = stanza.getLongAttribute("t", System.currentTimeMillis() / 1000) * 1000;
            ProtocolNode body = stanza.getChild("body");
            if (body != null) {
                message.setData(body.getString());
            }
            ProtocolNode media = stanza.getChild("media");
            if (media != null) {
                // A missing type gives 1. The cast to byte keeps only the low eight bits of the
                // parsed int.
                message.mediaWaType = (byte) media.getIntAttribute("type", 1);
                message.mediaUrl = media.getAttribute("url", null);
                message.mediaMimeType = media.getAttribute("mimetype", null);
                message.mediaSize = media.getLongAttribute("size", 0);
                MediaData data = new MediaData();
                String key = media.getAttribute("key", null);
                if (key != null) {
                    // A key that is not valid Base64 throws IllegalArgumentException. That is a
                    // RuntimeException, so the catch below drops the whole message.
                    data.mediaKey = Base64.decode(key, Base64.NO_WRAP);
                    // MediaTypes.getKeyInfo reads message.mediaWaType, so the type must be
                    // assigned before this line.
                    CipherSpec keys = android.arch.a.a.c.a(data.mediaKey, MediaTypes.getKeyInfo(message.mediaWaType));
                    data.cipherKey = keys.cipherKey;
                    data.hmacKey = keys.hmacKey;
                    data.iv = keys.iv;
                }
                message.mediaData = data;
            }
            ProtocolNode location = stanza.getChild("location");
            if (location != null) {
                // A location child overrides any media type set above: 16 when live is "true", 5
                // otherwise.
                message.mediaWaType = (byte) ("true".equals(location.getAttribute("live", null)) ? 16 : 5);
                // Missing coordinates default to 0. A non-numeric one throws
                // NumberFormatException, which the catch below turns into a dropped message.
                message.latitude = Double.parseDouble(location.getAttribute("lat", "0"));
                message.longitude = Double.parseDouble(location.getAttribute("lng", "0"));
            }
        } catch (ProtocolException | RuntimeException e) {
            Log.w("xmpp/reader/read/message unreadable " + e);
            return;
        }
        Log.i("xmpp/reader/read/message " + message.key);
        // This event is routed by the callback name "message" rather than by an event number in
        // arg1.
        messageDispatcher.dispatch("message", Message.obtain(null, 0, message));
    }

    /** The server refused the account at the stream's start; it goes to the dispatcher's "failure" callback. */
    public void onLoginFailed() {
        Log.w("xmpp/reader/read/failure");
        messageDispatcher.dispatch("failure", Message.obtain());
    }

    public void onCapabilityError(int code) {
        Log.i("xmpp/reader/on-capability-error " + code);
        dispatch(CAPABILITY_ERROR, code, null);
    }

    public void onClientConfig(String platform, String version) {
        Log.i("xmpp/reader/read/client_config " + platform + " " + version);
        Bundle bundle = new Bundle();
        bundle.putString("platform", platform);
        bundle.putString("version", version);
        dispatch(CLIENT_CONFIG, 0, bundle);
    }

    // status 0 with the password key, or the error code with none; runnable goes along as obj.
    public void onCrypto(int status, byte[] password, String version, byte[] salt, byte[] accountHash, Runnable runnable) {
        Log.i("xmpp/reader/on-crypto " + status);
        Bundle bundle = new Bundle();
        bundle.putByteArray("password", password);
        bundle.putString("version", version);
        bundle.putByteArray("salt", salt);
        bundle.putByteArray("accountHash", accountHash);
        // The Message is built here instead of through dispatch because dispatch takes no obj.
        // status goes into arg2 and the runnable into obj.
        Message message = Message.obtain(null, 0, CRYPTO, status, runnable);
        message.setData(bundle);
        messageDispatcher.dispatch(message);
    }

    public void onQrSyncError(String ref, int code) {
        Log.i("xmpp/reader/read/on-qr-sync-error " + ref + " " + code);
        Bundle bundle = new Bundle();
        bundle.putString("ref", ref);
        dispatch(QR_SYNC_ERROR, code, bundle);
    }

    public void onTwoFactorSetError(String code, String email, int errorCode, String backoff) {
        Log.i("xmpp/reader/on-set-two-factor-auth-error " + errorCode);
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("email", email);
        bundle.putString("backoff", backoff);
        dispatch(TWO_FACTOR_SET_ERROR, errorCode, bundle);
    }

    public void onCreatePaymentAccountError(String id, int code, String text) {
        // Account creation has no kind, so 0 is stored. The error code travels in arg2 and the
        // error text in the bundle.
        dispatch(CREATE_PAYMENT_ACCOUNT_ERROR, code, paymentBundle(id, 0, text));
    }

    public void onPaymentTransaction(String id, int kind, String transactionId, String status, long timestamp, String verificationUrl) {
        Bundle bundle = paymentBundle(id, kind, null);
        bundle.putString("transactionId", transactionId);
        bundle.putString("status", status);
        bundle.putLong("timestamp", timestamp);
        bundle.putString("verificationUrl", verificationUrl);
        dispatch(PAYMENT_TRANSACTION, 0, bundle);
    }

    public void onPaymentTransactionError(String id, int kind, int code, String text) {
        dispatch(PAYMENT_TRANSACTION_ERROR, code, paymentBundle(id, kind, text));
    }

    // valid is the account's valid attribute, or the error text when code is not 0.
    public void onPaymentAccountValid(String id, String valid, int code) {
        dispatch(PAYMENT_ACCOUNT_VALID, code, paymentBundle(id, 0, valid));
    }

    // The w:pay replies that PaymentsApi sends its queries with go to the payments manager, kind
    // being the manager's operation: one account's methods, or the transactions of a list.
    public void onPaymentAccount(String id, int kind, PaymentAccount account) {
        // A missing account or method list is replaced by an empty list, so the manager never
        // receives null methods.
        PaymentsManager.getInstance().onRecvPaymentMethodSuccess(id, kind, account == null || account.methods == null ? new ArrayList<>() : account.methods);
    }

    public void onPaymentAccountError(String id, int kind, int code, String text) {
        PaymentsManager.getInstance().onFeeUpdate(id, code, kind, text);
    }

    public void onPaymentAccountList(String id, int kind, ArrayList<PaymentAccount> accounts, PaymentPagination pagination) {
        ArrayList<PaymentTransaction> transactions = new ArrayList<>();
        // Transactions from every account are flattened into one list, skipping accounts whose
        // transactions are null. If nothing is collected, the manager gets null rather than an
        // empty list.
        for (PaymentAccount account : accounts) {
            if (account.transactions != null) {
                transactions.addAll(account.transactions);
            }
        }
        TransactionQueryInfo queryInfo = null;
        if (pagination != null) {
            // Without pagination the manager gets null query info. Otherwise after becomes the
            // next-page cursor and last becomes the last-page flag.
            queryInfo = new TransactionQueryInfo();
            queryInfo.nextPageCursor = pagination.after;
            queryInfo.lastPage = pagination.last;
        }
        PaymentsManager.getInstance().onRecvPaymentTransactionsSuccess(id, transactions.isEmpty() ? null : transactions, queryInfo);
    }

    public void onPaymentAccountListError(String id, int code, String text) {
        PaymentsManager.getInstance().onNoteUpdated(id, code, 13, text);
    }

    /**
     * Every payment event carries the same id, kind and text keys. text holds an error text, a
     * validity value or null, depending on the caller.
     */
    private static Bundle paymentBundle(String id, int kind, String text) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("kind", kind);
        bundle.putString("text", text);
        return bundle;
    }
}
