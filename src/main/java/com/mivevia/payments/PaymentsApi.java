/*
 * Builds "w:pay" and "tos" IQ queries and sends them over MessageSender's session. Each reply is
 * routed to the PaymentsManager, or to a caller's Reply, on the main thread. Every query gets a
 * "req" id from query(), and send returns that id so callers can match the manager's later
 * callback. Before each IQ, send attaches the manager to the session and wraps the callback with
 * onMainThread, which also turns exceptions thrown while handling a reply into onError(0,
 * message). Replies that carry methods go through methodsReply, which picks a protocol callback
 * class by an operation number.
 */
package com.mivevia.payments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanvedor.util.Log;
import com.mivevia.JidRegistry;
import com.mivevia.core.AppContext;
import com.mivevia.core.Clock;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.MessageStore;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.PaymentAccountFetchCallback;
import com.mivevia.protocol.PaymentAccountFetchCallbackAlt;
import com.mivevia.protocol.PaymentAccountFetchCallbackB;
import com.mivevia.protocol.PaymentAccountFetchCallbackC;
import com.mivevia.protocol.PaymentAccountFetchCallbackD;
import com.mivevia.protocol.PaymentAccountFetchCallbackE;
import com.mivevia.protocol.PaymentAccountFetchCallbackF;
import com.mivevia.protocol.PaymentAccountFetchCallbackG;
import com.mivevia.protocol.PaymentAccountFetchCallbackH;
import com.mivevia.protocol.PaymentAccountListCallback;
import com.mivevia.protocol.ProtocolCallback;
import com.mivevia.protocol.ProtocolException;
import com.mivevia.protocol.ProtocolNode;
import com.mivevia.protocol.PaymentTransactionListCallback;
import com.mivevia.protocol.XmppProtocolSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The payment requests to the chat server ("w:pay" queries, the terms at "tos"), sent over the
 * session MessageSender holds. Each send returns the request's id, or null when it could not be
 * sent; its reply goes to the payments manager under that id.
 */
public final class PaymentsApi {
    /**
     * Read without locking by PaymentTransactionHandler.sendRequest; volatile makes an assignment
     * on one thread visible to readers on other threads.
     */
    public static volatile PaymentsApi instance;
    /**
     * Shared by all instances, so "req" ids count up across the process: the first query gets
     * "pay-1", the next "pay-2".
     */
    private static final AtomicInteger counter = new AtomicInteger();

    public final Clock clock;
    public final AppContext appContext;
    public final JidRegistry jidRegistry;
    public final MessageStore messageStore;
    public final ChatDataStore chatDataStore;

    /** The reply to a payment or top-up: the server's transaction. */
    public interface Reply {
        void onReply(String transactionId, String status, long timestamp);

        void onError(int code, String text);
    }

    public PaymentsApi(Clock clock, AppContext appContext, JidRegistry jidRegistry, MessageStore messageStore, ChatDataStore chatDataStore) {
        this.clock = clock;
        this.appContext = appContext;
        this.jidRegistry = jidRegistry;
        this.messageStore = messageStore;
        this.chatDataStore = chatDataStore;
    }

    private static PaymentsManager manager() {
        return PaymentsManager.getInstance();
    }

    /**
     * Returns the id that query() stored under "req". Any IOException or RuntimeException,
     * including a NullPointerException from a null session, is logged and yields null, so callers
     * treat null as not sent.
     */
    private String send(String type, String xmlns, ProtocolNode query, ProtocolCallback callback) {
        try {
            XmppProtocolSession session = MessageSender.getInstance().session;
            // Set again on every send, so the session refers to whatever
            // PaymentsManager.getInstance returns at send time.
            session.payments = manager();
            session.sendIq(type, xmlns, null, query, onMainThread(callback));
            return query.getAttribute("req", null);
        } catch (IOException | RuntimeException e) {
            Log.w("PAY: PaymentsApi could not send " + query.tag + ": " + e);
            return null;
        }
    }

    /**
     * Replies are handled on the main thread, as messages are, so the sender has recorded the
     * request's id by the time its reply comes.
     */
    private static ProtocolCallback onMainThread(final ProtocolCallback callback) {
        // The Handler is created when the wrapper is built, bound to the main looper whatever
        // thread builds it.
        final Handler handler = new Handler(Looper.getMainLooper());
        return new ProtocolCallback() {
            @Override
            public void onResponse(final ProtocolNode node, final String from) {
                handler.post(() -> {
                    // A reply that breaks parsing ends up in the same callback's onError with code
                    // 0 and the exception's message. This covers a missing expected child
                    // (NullPointerException) and a non-numeric ts (NumberFormatException).
                    try {
                        callback.onResponse(node, from);
                    } catch (ProtocolException | RuntimeException e) {
                        Log.w("PAY: PaymentsApi bad reply: " + e);
                        callback.onError(0, e.getMessage());
                    }
                });
            }

            @Override
            public void onError(final int code, final String text) {
                handler.post(() -> callback.onError(code, text));
            }
        };
    }

    private static ProtocolNode query(String tag, String... attributes) {
        // Two extra slots put the req pair ahead of the caller's key/value pairs. For example,
        // query("remove", "credential-id", "c") yields req=pay-N followed by credential-id=c.
        String[] pairs = new String[attributes.length + 2];
        pairs[0] = "req";
        pairs[1] = "pay-" + counter.incrementAndGet();
        System.arraycopy(attributes, 0, pairs, 2, attributes.length);
        return new ProtocolNode(tag, ProtocolNode.attrs(pairs));
    }

    private static long timestamp(ProtocolNode transaction) {
        // ts is multiplied by 1000, so "42" gives 42000 and a missing ts gives 0. A non-numeric ts
        // throws, and onMainThread reports that as an error.
        return Long.parseLong(transaction.getAttribute("ts", "0")) * 1000L;
    }

    public String sendTosAccepted() {
        ProtocolNode query = query("accept");
        // The id is captured here so both reply paths can report under it to the manager.
        final String id = query.getAttribute("req", null);
        return send("set", "tos", query, new ProtocolCallback() {
            @Override
            public void onResponse(ProtocolNode node, String from) {
                manager().onAmountUpdate(id, 0, 1);
            }

            @Override
            public void onError(int code, String text) {
                manager().onMethodChange(id, code, text);
            }
        });
    }

    public String sendGetPaymentMethods() {
        ProtocolNode query = query("methods");
        return send("get", "w:pay", query, methodsReply(query.getAttribute("req", null), 6));
    }

    /** The transactions after the cursor (an empty one asks for the first page). */
    public String sendGetTransactions(String after) {
        // Both null and "" become a null after value, so either one asks for the first page.
        ProtocolNode query = query("transactions", "after", after == null || after.isEmpty() ? null : after);
        return send("get", "w:pay", query, new PaymentAccountListCallback(MessageSender.getInstance().session, query.getAttribute("req", null)));
    }

    /** The bundle's strings are the operation's attributes ("action" names it). */
    public String sendCountrySpecificOperation(boolean flag, Bundle bundle) {
        // Each Bundle entry becomes a key/value pair through String.valueOf, so a null value is
        // sent as the text "null" and a number as its decimal form.
        List<String> pairs = new ArrayList<>();
        for (String key : bundle.keySet()) {
            pairs.add(key);
            pairs.add(String.valueOf(bundle.get(key)));
        }
        ProtocolNode query = query("upi", pairs.toArray(new String[0]));
        final String id = query.getAttribute("req", null);
        // flag chooses an IQ of type set (true) or get (false).
        return send(flag ? "set" : "get", "w:pay", query, new ProtocolCallback() {
            @Override
            public void onResponse(ProtocolNode node, String from) {
                // A reply without a upi child still reports to the manager, with an empty list.
                ArrayList<CountrySpecificData> data = new ArrayList<>();
                ProtocolNode upi = node.getChild("upi");
                if (upi != null) {
                    for (ProtocolNode item : upi.getChildren("data")) {
                        data.add(new CountrySpecificData(item.getAttribute("key", null), item.getAttribute("value", null)));
                    }
                }
                manager().onRecvPaymentCountrySpecificOperation(id, data);
            }

            @Override
            public void onError(int code, String text) {
                manager().onMethodChange(id, code, text);
            }
        });
    }

    /**
     * Tops up the wallet (to) from another method (from). The reply is the cash-in's transaction
     * and the wallet as it now stands.
     */
    public String sendCashIn(String from, String to, Currency currency, Amount amount) {
        ProtocolNode query = query("cashin", "from", from, "to", to, "currency", currency.code, "amount", amount.toString());
        final String id = query.getAttribute("req", null);
        return send("set", "w:pay", query, new ProtocolCallback() {
            @Override
            public void onResponse(ProtocolNode node, String from) {
                // A reply without a transaction child throws here; through onMainThread it ends in
                // this callback's onError, so onNoteUpdated gets code 0.
                ProtocolNode transaction = node.getChild("transaction");
                String transactionId = transaction.getAttribute("id", null);
                String status = transaction.getAttribute("status", null);
                // The cash-in result is reported first, under the request id. Then the update,
                // keyed by the transaction id, carries the wallet, or null when the account child
                // held no methods.
                manager().onRecvPaymentCashInOutResponse(id, 14, transactionId, status, timestamp(transaction), null);
                ArrayList<BankAccount> wallet = manager().accountParser.parsePaymentMethods(node.getChild("account"));
                manager().onRecvPaymentCashInOutUpdate(transactionId, timestamp(transaction), status,
                        wallet.isEmpty() ? null : (AccountPaymentMethod) wallet.get(0));
            }

            @Override
            public void onError(int code, String text) {
                manager().onNoteUpdated(id, code, 14, text);
            }
        });
    }

    /** Sends a stored payment message's transaction. */
    public String sendPayment(Message2 message, final Reply reply) {
        PaymentTransaction transaction = message.paymentTransaction;
        // Everything except the message id comes from the message's paymentTransaction. A message
        // without one throws NullPointerException here, before send's try, so the caller gets the
        // exception rather than null.
        ProtocolNode query = query("send", "sender", transaction.senderJid, "receiver", transaction.receiverJid, "amount", transaction.amount.toString(),
                "currency", transaction.currency.code, "credential-id", transaction.credentialId, "message-id", message.key.id);
        return send("set", "w:pay", query, new ProtocolCallback() {
            @Override
            public void onResponse(ProtocolNode node, String from) {
                ProtocolNode transaction = node.getChild("transaction");
                // The timestamp reaches the Reply already multiplied by 1000 through timestamp().
                reply.onReply(transaction.getAttribute("id", null), transaction.getAttribute("status", null), timestamp(transaction));
            }

            @Override
            public void onError(int code, String text) {
                reply.onError(code, text);
            }
        });
    }

    public String sendPaymentRequest(PaymentRequest request) {
        return send("set", "w:pay", query("request", "receiver", request.receiverJid, "amount", request.amount.toString()), new ProtocolCallback() {
        });
    }
    /** The reply's methods go to the manager as operation op, a refusal as that operation's error. */
    private static ProtocolCallback methodsReply(String id, int op) {
        // The session is read when the callback is built. Operation numbers with no case, such as
        // 1 or 8, fall to PaymentAccountFetchCallbackH; sendGetPaymentMethods uses 6.
        XmppProtocolSession session = MessageSender.getInstance().session;
        switch (op) {
            case 2:
                return new PaymentAccountFetchCallbackAlt(session, id);
            case 3:
                return new PaymentAccountFetchCallbackC(session, id);
            case 4:
                return new PaymentAccountFetchCallbackD(session, id);
            case 5:
                return new PaymentAccountFetchCallbackB(session, id);
            case 6:
                return new PaymentAccountFetchCallbackE(session, id);
            case 7:
                return new PaymentAccountFetchCallback(session, id);
            case 9:
                return new PaymentAccountFetchCallbackF(session, id);
            case 10:
                return new PaymentAccountFetchCallbackG(session, id);
            default:
                return new PaymentAccountFetchCallbackH(session, id);
        }
    }

    /** Creates the wallet under the method's id, for a payment of amount to chatId; the reply is the wallet (op 2). */
    public String sendCreateWallet(String chatId, String amount, AccountPaymentMethod method) {
        ProtocolNode query = query("wallet", "chat", chatId, "amount", amount, "credential-id", method.credentialId);
        return send("set", "w:pay", query, methodsReply(query.getAttribute("req", null), 2));
    }

    /** Removes the method; the reply lists the methods left (op 9). */
    public String sendRemoveMethod(BankAccount method) {
        ProtocolNode query = query("remove", "credential-id", method.credentialId);
        return send("set", "w:pay", query, methodsReply(query.getAttribute("req", null), 9));
    }

    /** Makes the method the default one to pay from; the reply lists the methods (op 10). */
    public String sendSetDefaultMethod(String credentialId, boolean isDefault) {
        ProtocolNode query = query("default", "credential-id", credentialId, "default", isDefault ? "1" : "0");
        return send("set", "w:pay", query, methodsReply(query.getAttribute("req", null), 10));
    }

    /** The one transaction with this id, as the transaction list gives it. */
    public String sendGetTransactionDetails(String transactionId) {
        // Reuses the transactions query with an id attribute instead of an after cursor, so its
        // reply goes through the list callback just like a page.
        ProtocolNode query = query("transactions", "id", transactionId);
        return send("get", "w:pay", query, new PaymentTransactionListCallback(MessageSender.getInstance().session, query.getAttribute("req", null)));
    }
}
