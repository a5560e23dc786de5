/*
 * Coordinates payments as a lazily built singleton that turns itself on only when the stored
 * registration and country code map to a supported country and currency; it then builds its
 * helpers and listens for connectivity events. Outgoing requests run as CallbackWorker runnables
 * on AsyncExecutor, and each files its callback in callbacks under the request id that PaymentsApi
 * returns. Incoming responses remove that callback by id, wrap the result, and pass stored data to
 * transactionHandler. sendPayment picks the funding sources and either stores the payment message
 * at once or first requests a cash-in. A lost connection fails the pending callbacks, and reset
 * tears everything down and runs the setup again.
 */
package com.mivevia.payments;

import android.content.ContentResolver;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.mivevia.ActivityLauncher;
import com.mivevia.AppSettings;
import com.mivevia.ConnectionState;
import com.mivevia.JidRegistry;
import com.mivevia.core.AppContext;
import com.mivevia.core.AppPreferences;
import com.mivevia.core.Clock;
import com.mivevia.data.ChatDataStore;
import com.mivevia.Me;
import com.mivevia.data.MessageStore;
import com.mivevia.data.PaymentDataStore;
import com.mivevia.data.PaymentMethodStore;
import com.mivevia.data.PaymentStoreObserver;
import com.mivevia.events.NetworkStateEvent;
import com.mivevia.events.MessageHandlerConnectivityEvent;
import com.mivevia.protocol.IdEncoder;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Log;
import com.lanvedor.util.Preconditions;
import event.bus.core.EventDispatcher;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class PaymentsManager implements PaymentsListener, com.mivevia.messaging.PaymentCallbacks
{
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * manager whose fields are not yet visible.
     */
    private static volatile PaymentsManager instance;
    /**
     * Becomes true only at the end of a successful initPayments and false again in reset. Each
     * response handler checks it and only logs when it is false, and sendPayment then returns
     * status 1.
     */
    public boolean enabled;
    /**
     * Set together with currency only when isPaymentCountry succeeds. reset clears neither field,
     * so after a failed re-setup they still hold the last supported country.
     */
    public PaymentCountry paymentCountry;
    public Currency currency;
    /**
     * failPendingCallbacks clears this flag and needsRefresh when the connection drops.
     */
    public boolean needsSync;
    public boolean needsRefresh;
    /**
     * Built fresh by each successful initPayments from the chosen country and region config.
     */
    public PaymentsProtoParser accountParser;
    public PaymentsSync paymentsSync;
    public PaymentRegionConfig paymentsConfig;
    /**
     * Null until the first successful initPayments and again after reset. sendPaymentRequest,
     * sendPaymentRequests, updatePaymentMethods and loadPaymentMethod use it without checking
     * enabled, so they must only be called while payments are enabled.
     */
    private PaymentTransactionHandler transactionHandler;
    /**
     * Registry of pending request ids with their callbacks and their recorded actions or methods,
     * plus the ongoing cash-in and cash-out. initPayments replaces it and reset sets it to null,
     * so it is only usable while enabled.
     */
    public PaymentCallbacks callbacks;
    private final Clock clock;
    /**
     * Used by CallbackWorker to post a PaymentCallbackTask when a request could not be sent.
     */
    public final ActivityLauncher messageSender;
    private final JidRegistry userAccount;
    public final PaymentMethodStore paymentMethods;
    /**
     * Sends the requests built here; each send returns a request id, or null on failure, and the
     * workers key callbacks on that id.
     */
    public final PaymentsApi paymentsApi;
    /** The setup steps done, kept in the payments preferences. */
    public final PaymentSettings setupState;
    /** Set by the settings screen once it has asked the server for the methods and transactions. */
    public boolean initialFetchDone;
    private final AppPreferences settings;
    /**
     * Receives the region config once setup succeeds, alongside the method store.
     */
    public final PaymentDataStore dataStore;

    /**
     * Runs initPayments at once, so a manager built while the preferences hold a supported country
     * is already enabled on return. The PaymentSettings argument becomes setupState.
     */
    private PaymentsManager(Clock clock, ActivityLauncher messageSender, JidRegistry userAccount, PaymentMethodStore paymentMethods, PaymentsApi paymentsApi, PaymentSettings workerPool, AppPreferences settings, PaymentDataStore dataStore)
    {
        this.clock = clock;
        this.messageSender = messageSender;
        this.userAccount = userAccount;
        this.paymentMethods = paymentMethods;
        this.paymentsApi = paymentsApi;
        this.setupState = workerPool;
        this.settings = settings;
        this.dataStore = dataStore;
        initPayments();
    }

    /**
     * Builds the manager once, under the class lock, with double-checked locking.
     * PaymentsApi.instance is created the same way under its own class lock before the manager,
     * which keeps it in a final field; an API instance that already exists is reused.
     */
    public static PaymentsManager getInstance()
    {
        if (instance == null)
        {
            synchronized (PaymentsManager.class)
            {
                if (instance == null)
                {
                    Clock clock = Clock.getInstance();
                    ActivityLauncher activityLauncher = ActivityLauncher.getInstance();
                    JidRegistry jidRegistry = JidRegistry.getInstance();
                    PaymentMethodStore methodStore = PaymentMethodStore.getInstance();
                    // The payments API singleton is created lazily here as well
                    if (PaymentsApi.instance == null)
                    {
                        synchronized (PaymentsApi.class)
                        {
                            if (PaymentsApi.instance == null)
                            {
                                PaymentsApi.instance = new PaymentsApi(Clock.getInstance(), AppContext.instance, JidRegistry.getInstance(),
                                        MessageStore.getInstance(), ChatDataStore.getInstance());
                            }
                        }
                    }
                    instance = new PaymentsManager(clock, activityLauncher, jidRegistry, methodStore, PaymentsApi.instance, PaymentSettings.getInstance(), AppPreferences.getInstance(), PaymentDataStore.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Resolves the code to a PaymentCountry, then resolves the Currency named by that country's
     * countryCode. The paymentCountry and currency fields are set, and true is returned, only when
     * both exist and neither is UNSET. A code that resolves to UNSET or to no country leaves both
     * fields as they were and returns false.
     */
    private synchronized boolean isPaymentCountry(String countryCode)
    {
        boolean flag = false;
        Preconditions.checkNotEmpty(countryCode);
        PaymentCountry country = PaymentCountry.fromCountryCode(countryCode);
        if (country != null && country != PaymentCountry.UNSET)
        {
            Currency countryCurrency = Currency.fromCode(country.countryCode);
            if (countryCurrency != null && countryCurrency != Currency.UNSET)
            {
                paymentCountry = country;
                currency = countryCurrency;
                Log.i("PAY: PaymentsManager isPaymentCountry enabled for country: " + country + " currency: " + countryCurrency);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Does nothing when payments are already enabled. Otherwise it needs a non-empty registration,
     * a non-empty country code and a supported country; the empty checks come first, so
     * isPaymentCountry only ever sees a non-empty code. On success it builds the helpers, marks
     * enabled, subscribes to events and asks for the payment methods. On failure it only logs.
     */
    private synchronized void initPayments()
    {
        if (!enabled)
        {
            String countryCode = settings.getPaymentsCountryCode();
            if (!TextUtils.isEmpty(settings.getPaymentsRegistration()) && !TextUtils.isEmpty(countryCode) && isPaymentCountry(countryCode))
            {
                paymentsConfig = new PaymentRegionConfig(paymentCountry);
                PaymentMethodStore store = this.paymentMethods;
                PaymentRegionConfig config = paymentsConfig;
                // The method store is shared, so its config and observer are attached under its
                // lock and only while initialized is false. After that, a later setup following
                // reset leaves the first config in the store unless initialized is cleared.
                synchronized (store)
                {
                    if (!store.initialized)
                    {
                        store.config = config;
                        store.observer = new PaymentStoreObserver(store.appContext.context, store);
                        store.initialized = true;
                    }
                }
                dataStore.regionConfig = paymentsConfig;
                accountParser = new PaymentsProtoParser(userAccount, paymentCountry, paymentsConfig);
                callbacks = new PaymentCallbacks();
                paymentsSync = new PaymentsSync(paymentCountry, setupState, paymentsConfig);
                transactionHandler = new PaymentTransactionHandler(this.paymentMethods, paymentsConfig, dataStore);
                // enabled is set only after every helper exists, because the event handlers
                // registered next and the response handlers use callbacks and transactionHandler
                // as soon as they see it true.
                enabled = true;
                EventDispatcher.getDefault().register(this);
                // the kept methods are the server's (a wallet is created only where it lists none)
                sendGetPaymentMethods((PaymentCallbacks.PaymentCallback) null);
            }
            // Logged on each setup attempt made while disabled, whether it succeeded or not,
            // together with the server-side flag that isPaymentsEnabledForUser also needs.
            Log.i("PAY: PaymentsManager:isPaymentsEnabled: " + enabled + " for country code: " + countryCode + " with server props: "
                    + AppSettings.paymentsEnabled);
        }
    }

    /**
     * Fails every request still waiting for an answer. For each pending id it builds a
     * PaymentError carrying the action recorded for that id and calls onPaymentNetworkError on its
     * callback; ids without a callback are skipped. Only the connectivity handlers call it, and
     * they hold the manager's lock.
     */
    private void failPendingCallbacks()
    {
        PaymentCallbacks pending = this.callbacks;
        Set<String> ids;
        synchronized (pending)
        {
            ids = pending.entries.keySet();
        }
        for (String id : ids)
        {
            PaymentCallbacks.PaymentCallback paymentcallback = this.callbacks.getCallback(id);
            PaymentError paymenterror = new PaymentError();
            paymenterror.action = this.callbacks.getAction(id);
            if (paymentcallback != null)
            {
                paymentcallback.onPaymentNetworkError(paymenterror);
            }
        }
        // Cleared only after the loop, because getCallback and getAction read the very entries
        // being reported.
        this.callbacks.clear();
        needsSync = false;
        needsRefresh = false;
    }

    /**
     * Chooses funding sources for amount, starts the payment, and reports the outcome through the
     * returned status: 0 started, 1 disabled, 2 missing receiver or amount, 3 primary type wrong
     * for the country, 4 no usable primary, 5 bad balance, 6 unsupported primary type, 7 no
     * methods or no sources, 8 invalid amount, 9 no usable secondary, 10 exception while building,
     * 11 no sources found, 12 cash-in already ongoing, 13 cash-in send failed, 14 message not
     * stored.
     */
    public final SourceResult sendPayment(Message2 message, Amount amount, BankAccount secondaryMethod, PaymentCallbacks.PaymentCallback callback, PaymentSendCallback sendCallback)
    {
        BankAccount fallbackMethod = secondaryMethod;
        Me me = Preconditions.checkNotNull(userAccount.getAccount());
        SourceResult result = new SourceResult();
        if (!enabled)
        {
            Log.w("PAY: PaymentsManager sendPayment is not enabled for country: " + paymentCountry);
            result.status = 1;
        } else
        if (!TextUtils.isEmpty(message.key.remoteJid) && (!message.key.remoteJid.contains("-") || !TextUtils.isEmpty(message.remoteResource)) && amount != null)
        {
            if (!amount.isValid())
            {
                Log.w("PAY: sendPayment not sending payment; got invalid amount: " + amount);
                result.status = 8;
            } else
            {
                PaymentTransaction transaction;
                try
                {
                    Log.i("PAY: sendPayment building payment to send amount: " + amount);
                    String senderJid = me.jid;
                    String remoteJid = message.key.remoteJid;
                    String participant = message.remoteResource;
                    transaction = PaymentTransaction.create(senderJid, !remoteJid.contains("-") ? remoteJid : participant, this.currency, amount, -1L);
                    List methods = this.paymentMethods.getMethods();
                    if (methods.size() <= 0)
                    {
                        Log.w("PAY: sendPayment not sending payment; got no methods: " + methods);
                        result.status = 7;
                    } else
                    {
                        BankAccount primary = this.paymentMethods.getPrimaryMethod();
                        if (primary != null && !TextUtils.isEmpty(primary.getCredentialId()))
                        {
                            if (primary.getType() != paymentCountry.primaryPaymentType)
                            {
                                Log.w("PAY: sendPayment not sending payment; primary methods type " + primary.getType()
                                        + " does not match primary account type for country: " + paymentCountry.primaryPaymentType);
                                result.status = 3;
                            } else
                            {
                                int type = primary.getType();
                                // Only type 3 is supported, and it is read as an
                                // AccountPaymentMethod with a balance; any other type that matches
                                // the country yields status 6. A break inside the case leaves the
                                // switch with status already set, and the check after the switch
                                // returns it.
                                switch (type)
                                {
                                case 3:
                                    {
                                        AccountPaymentMethod account = (AccountPaymentMethod) primary;
                                        Amount balance = account.balance;
                                        if (balance != null && balance.isValid())
                                        {
                                            ArrayList<PaymentTransaction.Source> sources = new ArrayList<>(2);
                                            // Example: a balance of 80.00 and an amount of 50.00
                                            // give one source of 50.00 from the primary. A balance
                                            // of 30.00 gives 30.00 from the primary plus 20.00
                                            // from a secondary. A balance of 0.00 gives no primary
                                            // source and the whole 50.00 from the secondary, so
                                            // only one source remains and the payment is sent
                                            // directly.
                                            int compareTo = balance.value.compareTo(amount.value);
                                            if (compareTo >= 0)
                                            {
                                                sources.add(new PaymentTransaction.Source(account, amount, 1));
                                            } else
                                            if (compareTo < 0)
                                            {
                                                if (balance.value.compareTo(BigDecimal.ZERO) > 0)
                                                {
                                                    sources.add(new PaymentTransaction.Source(account, balance, 1));
                                                }
                                                // The balance does not cover the amount; the rest comes from a secondary method
                                                BigDecimal remainder = amount.value.subtract(balance.value);
                                                if (remainder.compareTo(BigDecimal.ZERO) > 0)
                                                {
                                                    // A secondary method passed by the caller takes
                                                    // precedence; the stored secondary method is looked
                                                    // up only when none was given.
                                                    if (secondaryMethod == null)
                                                    {
                                                        fallbackMethod = this.paymentMethods.getSecondaryMethod();
                                                    }
                                                    // The secondary method must have a credential id and
                                                    // be a type the country accepts as secondary;
                                                    // otherwise the result is status 9 with no sources.
                                                    if (fallbackMethod == null || TextUtils.isEmpty(fallbackMethod.getCredentialId()) || !paymentCountry.isSecondaryPaymentType(fallbackMethod.getType()))
                                                    {
                                                        Log.w("PAY: sendPayment not sending payment; got invalid secondary methods with insufficient balance: "
                                                                + balance);
                                                        result.status = 9;
                                                        break;
                                                    }
                                                    // The remainder keeps the amount's scale, so 50.00
                                                    // minus 30.00 becomes 20.00 with scale 2.
                                                    sources.add(new PaymentTransaction.Source(fallbackMethod, new Amount(remainder, amount.value.scale()), 1));
                                                }
                                            }
                                            if (sources.size() <= 0)
                                            {
                                                Log.w("PAY: sendPayment found 0 sources");
                                                result.status = 11;
                                                break;
                                            }
                                            result.status = 0;
                                            result.sources = sources;
                                            Log.i("PAY: PaymentsManager:findSourcesForTransfer returning sources: "
                                                    + sources + " for amount: " + amount);
                                            break;
                                        }
                                        Log.w("PAY: sendPayment not sending payment; got invalid balance: " + balance);
                                        result.status = 5;
                                        break;
                                    }
                                default:
                                    Log.w("PAY: sendPayment not sending payment; primary method type unsupported: "
                                            + type);
                                    result.status = 6;
                                    break;
                                }
                            }
                        } else
                        if (paymentCountry.useSecondaryPaymentMethodIfNoPrimary)
                        {
                            if (secondaryMethod == null)
                            {
                                fallbackMethod = this.paymentMethods.getSecondaryMethod();
                            }
                            if (fallbackMethod != null && !TextUtils.isEmpty(fallbackMethod.getCredentialId()) && paymentCountry.isSecondaryPaymentType(fallbackMethod.getType()))
                            {
                                ArrayList<PaymentTransaction.Source> sources = new ArrayList<>(1);
                                sources.add(new PaymentTransaction.Source(fallbackMethod, amount, 1));
                                result.status = 0;
                                result.sources = sources;
                                Log.i("PAY PaymentsManager:findSourcesForTransfer found no primary but found secondary: "
                                        + sources + " for amount: " + amount);
                            } else
                            {
                                Log.w("PAY: sendPayment not sending payment; got invalid secondary methods and no primary methods");
                                result.status = 9;
                            }
                        } else
                        {
                            Log.w("PAY: sendPayment not sending payment; got null primary methods or empty credential id: "
                                    + primary);
                            result.status = 4;
                        }
                    }
                    // Any failure up to here returns before the transaction is given sources and
                    // before the message is touched.
                    if (result.status != 0)
                    {
                        return result;
                    }
                    transaction.setSources(result.sources);
                    transaction.sendCallback = sendCallback;
                }
                catch (Exception exception)
                {
                    Log.w("PAY: sendPayment blew up creating transaction info: ", exception);
                    result.status = 10;
                    return result;
                }
                // Only the cash-in branch uses this source, as the method that the cash-in tops
                // up.
                PaymentTransaction.Source primarySource = transaction.getSource(1);
                if (transaction.sources.size() > 1)
                {
                    // More than one source: top up the primary method through a cash-in first
                    PaymentTransaction.Source secondarySource = transaction.getSource(2);
                    Log.i("PAY: PaymentsManager sendPayment requesting cashin before payment");
                    BankAccount fromMethod = secondarySource.method;
                    BankAccount toMethod = primarySource.method;
                    Currency cashInCurrency = this.currency;
                    Amount cashInAmount = secondarySource.amount;
                    Me cashInMe = Preconditions.checkNotNull(userAccount.getAccount());
                    // Only one cash-in may be pending. A second two-source payment made while one
                    // is ongoing gets status 12 and sends nothing.
                    PaymentTransaction ongoing = callbacks.getCashIn();
                    if (ongoing == null)
                    {
                        String jid = cashInMe.jid;
                        // The cash-in covers the secondary source's share from fromMethod to
                        // toMethod. Sender and receiver are both the user's jid, and type 100 is
                        // the value onRecvPaymentCashInOutUpdate treats as a cash-in.
                        PaymentTransaction cashIn = PaymentTransaction.create(100, 301, jid, jid, cashInCurrency, cashInAmount, -1L);
                        ArrayList<PaymentTransaction.Source> cashInSources = new ArrayList<>();
                        // onRecvPaymentCashInOutUpdate later reads getSource(1) and getSource(2)
                        // of this transaction and needs both to be non-null to build
                        // CashInSuccessTask.
                        cashInSources.add(new PaymentTransaction.Source(fromMethod, cashInAmount, 1));
                        cashInSources.add(new PaymentTransaction.Source(toMethod, cashInAmount, 2));
                        cashIn.setSources(cashInSources);
                        String requestId = this.paymentsApi.sendCashIn(fromMethod.getCredentialId(), toMethod.getCredentialId(), cashInCurrency, cashInAmount);
                        Log.i("PAY: PaymentsManager sendPaymentCashIn sent request: " + (requestId != null ? "success" : "failed"));
                        if (requestId != null)
                        {
                            result.status = 0;
                            // On success the cash-in keeps the message and the message keeps the
                            // waiting payment, so the later cash-in update can reach both. The
                            // payment message itself is not stored on this path.
                            cashIn.message = message;
                            // The payment that waits for the top-up; CashInSuccessTask sends its amount.
                            message.paymentTransaction = transaction;
                            // Filed under the cash-in request id with the caller's callback. The
                            // cash-in update looks the callback up by that id and builds the
                            // follow-up task only when it is non-null, so a null callback here
                            // means no follow-up task is built.
                            callbacks.addTransaction(requestId, cashIn, callback);
                        } else
                        {
                            result.status = 13;
                        }
                        result.status = requestId != null ? 0 : 13;
                    } else
                    {
                        Log.w("PAY: PaymentsManager sendPaymentCashIn already has ongoing cashin (2): " + ongoing.id);
                        result.status = 12;
                    }
                } else
                if (transaction.sources.size() == 1)
                {
                    // Direct send: the message is stamped with the API clock and carries the
                    // transaction, whose credential id is taken from the single source's method.
                    message.remoteResource = null;
                    transaction.credentialId = transaction.sources.get(0).method.getCredentialId();
                    PaymentsApi api = this.paymentsApi;
                    message.timestamp = api.clock.currentTimeMillis();
                    message.paymentTransaction = transaction;
                    message.paymentTransaction.timestamp = message.timestamp;
                    message.paymentTransactionId = "UNSET";
                    int sent;
                    // When addMessage returns false the status is 14. On success,
                    // PaymentMessageUpdater runs on the executor with the app's content resolver.
                    if (!api.messageStore.addMessage(message, -1))
                    {
                        sent = 0;
                    } else
                    {
                        ContentResolver contentResolver = api.appContext.context.getContentResolver();
                        AsyncExecutor.execute(new PaymentMessageUpdater(api, contentResolver, message));
                        sent = 1;
                    }
                    // The transaction is filed under the message key id with no callback, even
                    // when storing the message failed.
                    callbacks.addTransaction(message.key.id, transaction, null);
                    Log.i("PAY: PaymentsManager sendPayment sent request to : " + message.key + " " + (sent != 0 ? "success" : "failed"));
                    result.status = sent != 0 ? 0 : 14;
                } else
                {
                    Log.w("PAY: sendPayment could not send. no correct sources found.");
                    result.status = 7;
                }
            }
        } else
        {
            Log.w("PAY: PaymentsManager sendPayment found null or empty args jid: " + message.key.remoteJid + " amount: " + amount
                    + " receiver: " + message.remoteResource + " payment methods: ");
            result.status = 2;
        }
        return result;
    }

    @Override
    public final Currency getCurrency()
    {
        return currency;
    }

    /**
     * Needs a non-empty bundle with a non-empty "action" string. That string becomes the worker's
     * scriptOp, so a failed send and later responses can report the action. The bundle is read
     * again on the executor thread, so changing it after this call changes what is sent.
     */
    @Override
    public final void sendCountrySpecificOperation(final Bundle bundle, final boolean flag, PaymentCallbacks.PaymentCallback paymentcallback)
    {
        if (!enabled)
        {
            Log.w("PAY: PaymentsManager sendCountrySpecificOperation is not enabled for country: " + paymentCountry);
        } else
        if (!bundle.isEmpty() && !TextUtils.isEmpty(bundle.getString("action")))
        {
            CallbackWorker worker = new CallbackWorker(bundle.getString("action"), paymentcallback) {

                @Override
                public final String sendRequest()
                {
                    String s = paymentsApi.sendCountrySpecificOperation(flag, bundle);
                    Log.i("PAY: PaymentsManager sendCountrySpecificOperation sent request: " + (s != null ? "success" : "failed"));
                    return s;
                }
            };
            Log.i("PAY: PaymentsManager:sendCountrySpecificOperation adding sendCountrySpecificOperation worker");
            AsyncExecutor.execute(worker);
        } else
        {
            Log.w("PAY: PaymentsManager sendCountrySpecificOperation got empty bundle: " + bundle);
        }
    }

    /**
     * With a null callback, as initPayments and the invalid-method paths pass, the request is
     * still sent, but nothing is filed and a failed send is only logged.
     */
    @Override
    public final void sendGetPaymentMethods(PaymentCallbacks.PaymentCallback paymentcallback)
    {
        if (!enabled)
        {
            Log.w("PAY: PaymentsManager sendGetPaymentMethods is not enabled for country: " + paymentCountry);
        } else
        {
            CallbackWorker worker = new CallbackWorker((String) null, paymentcallback) {

                @Override
                public final String sendRequest()
                {
                    String s = paymentsApi.sendGetPaymentMethods();
                    Log.i("PAY: PaymentsManager sendGetPaymentMethods sent request: " + (s != null ? "success" : "failed"));
                    return s;
                }
            };
            Log.i("PAY: PaymentsManager:sendGetPaymentMethods adding sendGetPaymentMethods worker");
            AsyncExecutor.execute(worker);
        }
    }

    /**
     * Hands the request to the transaction handler on the executor; unlike the senders around it,
     * it does not check enabled.
     */
    @Override
    public final void sendPaymentRequest(PaymentRequest paymentrequest)
    {
        PaymentTransactionHandler handler = this.transactionHandler;
        AsyncExecutor.execute(new PaymentTransactionHandler.SendRequestTask(handler, paymentrequest), new Void[0]);
    }

    /**
     * Most response handlers below follow the same steps: ignore the response when disabled,
     * ignore it when no request is pending, then remove the callback for id. Here the callback
     * receives a bare PaymentSuccess.
     */
    @Override
    public final void onRecvPaymentCreateAccount(String id)
    {
        Preconditions.checkNotEmpty(id);
        if (!enabled)
        {
            Log.i("PAY: onRecvPaymentCreateAccount but payments not enabled");
        } else
        if (!callbacks.hasCallbacks())
        {
            Log.w("PAY: PaymentsManager onRecvPaymentCreateAccount: did not find any callbacks");
        } else
        {
            PaymentSuccess success = new PaymentSuccess();
            PaymentCallbacks.PaymentCallback paymentcallback = callbacks.removeCallback(id);
            Log.i("PAY: PaymentsManager onRecvPaymentCreateAccount: success and found callback: " + paymentcallback);
            if (paymentcallback != null)
            {
                paymentcallback.onPaymentTransactionResult(success);
            }
        }
    }

    /**
     * Codes 0 and 1 count as an answer and produce a PaymentSuccess whose accepted flag is true
     * only for 1. Any other code, for example 2, reaches the callback as a PaymentError whose code
     * is 2.
     */
    @Override
    public final void onAmountUpdate(String id, int op, int code)
    {
        Preconditions.checkNotEmpty(id);
        if (!enabled)
        {
            Log.i("PAY: onRecvPaymentTosState but payments not enabled");
        } else
        if (!callbacks.hasCallbacks())
        {
            Log.w("PAY: PaymentsManager onRecvPaymentTosState: did not find any callbacks");
        } else
        {
            PaymentCallbacks.PaymentCallback paymentcallback = callbacks.removeCallback(id);
            Log.i("PAY: PaymentsManager onRecvPaymentTosState got: op " + op + " accept: " + code + " callback: " + paymentcallback);
            if (paymentcallback != null)
            {
                if (code != 0 && code != 1)
                {
                    PaymentError paymenterror = new PaymentError();
                    paymenterror.code = code;
                    paymentcallback.onPaymentTransactionResult(paymenterror);
                } else
                {
                    PaymentTransactionResult paymenttransactionresult = new PaymentSuccess();
                    paymenttransactionresult.accepted = code == 1;
                    paymentcallback.onPaymentTransactionResult(paymenttransactionresult);
                }
            }
        }
    }

    /**
     * Also calls removeMethod for id, as onNoteUpdated does, before reporting the code and text
     * through onPaymentResponseError.
     */
    @Override
    public final void onFeeUpdate(String id, int code, int op, String text)
    {
        Preconditions.checkNotEmpty(id);
        if (!enabled)
        {
            Log.i("PAY: onRecvPaymentMethodError but payments not enabled");
        } else
        if (!callbacks.hasCallbacks())
        {
            Log.w("PAY: PaymentsManager onPaymentMethodOpError: did not find any callbacks");
        } else
        {
            PaymentError paymenterror = new PaymentError();
            paymenterror.code = code;
            paymenterror.text = text;
            PaymentCallbacks.PaymentCallback paymentcallback = callbacks.removeCallback(id);
            callbacks.removeMethod(id);
            Log.i("PAY: PaymentsManager onPaymentMethodOpError: " + code + " " + op + " " + text
                    + " and found callback: " + paymentcallback);
            if (paymentcallback != null)
            {
                paymentcallback.onPaymentResponseError(paymenterror);
            }
        }
    }

    /**
     * Reports the code and text with the action recorded for id; unlike onFeeUpdate, it does not
     * call removeMethod.
     */
    @Override
    public final void onMethodChange(String id, int code, String text)
    {
        Preconditions.checkNotEmpty(id);
        if (!enabled)
        {
            Log.i("PAY: onRecvPaymentCountrySpecificError but payments not enabled");
        } else
        if (!callbacks.hasCallbacks())
        {
            Log.w("PAY: PaymentsManager onRecvPaymentCountrySpecificError: did not find any callbacks");
        } else
        {
            PaymentError paymenterror = new PaymentError();
            paymenterror.code = code;
            paymenterror.text = text;
            PaymentCallbacks.PaymentCallback paymentcallback = callbacks.removeCallback(id);
            Log.i("PAY: PaymentsManager onRecvPaymentCountrySpecificError: " + code + " " + text
                    + " and found callback: " + paymentcallback);
            if (paymentcallback != null)
            {
                paymenterror.action = callbacks.getAction(id);
                paymentcallback.onPaymentResponseError(paymenterror);
            }
        }
    }

    /**
     * Op 14 answers the ongoing cash-in and op 15 the ongoing cash-out; any other op, or a missing
     * ongoing transaction, is only logged. The matched transaction leaves its slot, takes the
     * server's id when one is given, and takes its new status. It is then filed again with the
     * callback under the transaction id instead of the request id.
     */
    @Override
    public final void onRecvPaymentCashInOutResponse(String id, int op, String transactionId, String statusText, long timestamp, String extraInfo)
    {
        Preconditions.checkNotEmpty(id);
        if (!enabled)
        {
            Log.i("PAY: onRecvPaymentCashInOutResponse but payments not enabled");
        } else
        {
            PaymentTransaction transaction = null;
            if (op == 14)
            {
                transaction = callbacks.removeCashIn();
            } else
            if (op == 15)
            {
                transaction = callbacks.removeCashOut();
            }
            if (transaction != null)
            {
                if (!TextUtils.isEmpty(transactionId))
                {
                    transaction.setTransactionId(transactionId);
                }
                transaction.updateStatus(PaymentTransaction.statusFor(transaction.type, transaction.type, statusText), timestamp);
                transaction.extraInfo = extraInfo;
                PaymentCallbacks.PaymentCallback paymentcallback = callbacks.removeCallback(id);
                callbacks.addTransaction(transactionId, transaction, paymentcallback);
                List<PaymentTransaction> transactions = new ArrayList<>();
                transactions.add(transaction);
                PaymentTransactionDetails details = new PaymentTransactionDetails();
                details.transactions = transactions;
                Log.i("PAY: PaymentsManager onRecvPaymentCashInOutResponse: got transactions: " + transactions
                        + " and found callback: " + paymentcallback);
                if (paymentcallback != null)
                {
                    // The callback hears of the result before transactionHandler stores it.
                    paymentcallback.onPaymentTransactionResult(details);
                }
                transactionHandler.handleTransactions(transactions);
            } else
            {
                Log.w("PAY: PaymentsManager onRecvPaymentCashInOutResponse got id: " + id + " payment op: " + op
                        + " but no ongoing cashin");
            }
        }
    }

    /**
     * Ops 2, 3, 4, 5, 7 and 8 must return exactly one method that checks out against the method
     * recorded for this request. Ops 6, 9 and 10 accept a list, and an empty list clears the
     * stored methods before the callback is told. Invalid results trigger a full refetch with no
     * callback, so the original callback is never called. Other ops are ignored.
     */
    @Override
    public final void onRecvPaymentMethodSuccess(String id, int op, List<BankAccount> methods)
    {
        // A null list is ignored and leaves the callback registered. A PaymentMethodsTask is built
        // only when a callback was waiting; otherwise the methods are stored with no task.
        Preconditions.checkNotEmpty(id);
        if (!enabled)
        {
            Log.i("PAY: onRecvPaymentMethodSuccess but payments not enabled");
        } else
        if (methods != null)
        {
            PaymentCallbacks.PaymentCallback paymentcallback = callbacks.removeCallback(id);
            PaymentMethodsTask task;
            if (paymentcallback != null)
            {
                task = new PaymentMethodsTask(this, methods, op, paymentcallback);
            } else
            {
                task = null;
            }
            if (op == 2 || op == 3 || op == 4 || op == 5 || op == 7 || op == 8)
            {
                // Because of short-circuit evaluation, removeMethod runs only when exactly one
                // method came back; for any other count, the method recorded for id stays filed.
                if (methods.size() == 1 && PaymentMethodStore.areValid(methods, callbacks.removeMethod(id)))
                {
                    this.transactionHandler.updateMethods(methods, task);
                } else
                {
                    Log.w("PAY: PaymentsManager onPaymentMethodOpSuccess: got invalid methods: " + methods + " for op: "
                            + op);
                    new Bundle().putBoolean("withBalance", true);
                    sendGetPaymentMethods((PaymentCallbacks.PaymentCallback) null);
                }
            } else
            if (op == 10 || op == 6 || op == 9)
            {
                if (methods.size() > 0)
                {
                    if (PaymentMethodStore.areValid(methods, null))
                    {
                        this.transactionHandler.updateMethods(methods, task);
                    } else
                    {
                        Log.w("PAY: PaymentsManager onPaymentMethodOpSuccess: got invalid methods: " + methods
                                + " for op: " + op);
                        new Bundle().putBoolean("withBalance", true);
                        sendGetPaymentMethods((PaymentCallbacks.PaymentCallback) null);
                    }
                } else
                {
                    PaymentTransactionHandler handler = this.transactionHandler;
                    AsyncExecutor.execute(new PaymentTransactionHandler.ClearMethodsTask(handler, task), new Void[0]);
                }
            }
        }
    }

    /**
     * Handles repeated status updates for a cash-in or cash-out, so the callback is only read here
     * and is removed once the transaction reaches a terminal state. An empty id, or a timestamp of
     * zero or less, skips the status part, but the wallet part still runs.
     */
    @Override
    public final void onRecvPaymentCashInOutUpdate(String id, long timestamp, String statusText, AccountPaymentMethod wallet)
    {
        if (!enabled)
        {
            Log.i("PAY: onRecvPaymentCashInOutUpdate but payments not enabled");
        } else
        {
            int status = 0;
            int type = 0;
            PaymentTransaction transaction = null;
            PaymentCallbacks.PaymentCallback paymentcallback = callbacks.getCallback(id);
            if (!TextUtils.isEmpty(id) && timestamp > 0L)
            {
                // isCashIn and isCashOut decide the type. type stays 0 when id matches neither,
                // and status stays 0 when no transaction is held in memory.
                if (callbacks.isCashIn(id))
                {
                    transaction = callbacks.getCashIn();
                    type = 100;
                } else
                if (callbacks.isCashOut(id))
                {
                    transaction = callbacks.getCashOut();
                    type = 200;
                }
                if (transaction != null)
                {
                    status = PaymentTransaction.statusFor(transaction.type, type, statusText);
                    transaction.updateStatus(status, timestamp);
                    List<PaymentTransaction> transactions = new ArrayList<>();
                    transactions.add(transaction);
                    this.transactionHandler.handleTransactions(transactions);
                    PaymentTransactionDetails details = new PaymentTransactionDetails();
                    details.transactions = transactions;
                    Log.i("PAY: PaymentsManager onRecvPaymentCashInOutUpdate: got transactions: " + transactions
                            + " and found callback: " + paymentcallback);
                    if (paymentcallback != null)
                    {
                        paymentcallback.onPaymentTransactionResult(details);
                    }
                } else
                {
                    // When no transaction is held in memory, the handler fetches the one for id
                    // and timestamp in the background and CashInLookupCallback takes over. status
                    // stays 0, so no follow-up task is built below.
                    CashInLookupCallback lookup = new CashInLookupCallback(this, paymentcallback, id);
                    PaymentTransactionHandler handler = this.transactionHandler;
                    boolean terminal = PaymentTransaction.isTerminalOp(0);
                    AsyncExecutor.execute(new PaymentTransactionHandler.FetchTransactionTask(handler, lookup, id, timestamp, terminal), new Void[0]);
                }
            }
            if (wallet != null)
            {
                List<BankAccount> methods = new ArrayList<>();
                methods.add(wallet);
                CashInSuccessTask task = null;
                // status is only non-zero when a transaction was found, so transaction is non-null
                // here. Only a cash-in whose status came out as 307 and that still has a callback
                // starts the waiting payment: CashInSuccessTask receives the message and both
                // cash-in sources and is handed to updateMethods together with the updated wallet.
                if (status == 307 && transaction.type == 100 && paymentcallback != null)
                {
                    PaymentTransaction.Source source1 = transaction.getSource(1);
                    PaymentTransaction.Source source2 = transaction.getSource(2);
                    Message2 message = transaction.message;
                    if (source1 != null && source2 != null && message != null)
                    {
                        task = new CashInSuccessTask(this, message, source1, source2, paymentcallback);
                    }
                }
                this.transactionHandler.updateMethods(methods, task);
            }
            // A terminal transaction frees its slot and its callback; clearing the cash-in slot is
            // what lets sendPayment start another cash-in.
            if (transaction != null && transaction.isTerminal() && type == 100)
            {
                callbacks.removeCashIn();
                callbacks.removeCallback(id);
            } else
            if (transaction != null && transaction.isTerminal() && type == 200)
            {
                callbacks.removeCashOut();
                callbacks.removeCallback(id);
            }
        }
    }

    /**
     * s is passed unchanged to sendGetTransactions. No action is recorded, so a failed send
     * reports error 6 with a null action.
     */
    public final void sendGetPaymentTransactions(final String s, PaymentCallbacks.PaymentCallback paymentcallback)
    {
        if (!enabled)
        {
            Log.w("PAY: PaymentsManager sendGetPaymentTransactions is not enabled for country: " + paymentCountry);
        } else
        {
            CallbackWorker worker = new CallbackWorker((String) null, paymentcallback) {

                @Override
                public final String sendRequest()
                {
                    String s1 = paymentsApi.sendGetTransactions(s);
                    Log.i("PAY: PaymentsManager sendGetPaymentTransactions sent request: " + (s1 != null ? "success" : "failed"));
                    return s1;
                }
            };
            Log.i("PAY: PaymentsManager:sendGetPaymentTransactions adding sendGetPaymentTransactions worker");
            AsyncExecutor.execute(worker);
        }
    }

    /**
     * Every code, including 0, which the log calls success, reaches the callback through
     * onPaymentResponseError; the callback tells them apart by the error code.
     */
    @Override
    public final void onRecvPaymentMethodValidateBinResponse(String id, String text, int code)
    {
        Preconditions.checkNotEmpty(id);
        if (!enabled)
        {
            Log.i("PAY: onRecvPaymentMethodValidateBinResponse but payments not enabled");
        } else
        if (!callbacks.hasCallbacks())
        {
            Log.w("PAY: PaymentsManager onRecvPaymentMethodValidateBinResponse: did not find any callbacks");
        } else
        {
            PaymentError paymenterror = new PaymentError();
            paymenterror.code = code;
            paymenterror.text = text;
            PaymentCallbacks.PaymentCallback paymentcallback = callbacks.removeCallback(id);
            Log.i("PAY: PaymentsManager onRecvPaymentMethodValidateBinResponse got: "
                    + (code == 0 ? "success" : "paymentNetworkError:" + code) + ": " + text
                    + " and found callback: " + paymentcallback);
            if (paymentcallback != null)
            {
                paymentcallback.onPaymentResponseError(paymenterror);
            }
        }
    }

    /**
     * The success carries the action recorded for id and the returned data; the action is read
     * before the callback is removed.
     */
    @Override
    public final void onRecvPaymentCountrySpecificOperation(String id, ArrayList<CountrySpecificData> data)
    {
        Preconditions.checkNotEmpty(id);
        if (!enabled)
        {
            Log.i("PAY: onRecvPaymentCountrySpecificOperation but payments not enabled");
        } else
        if (!callbacks.hasCallbacks())
        {
            Log.w("PAY: PaymentsManager onRecvPaymentCountrySpecificOperation: did not find any callbacks");
        } else
        {
            PaymentSuccess success = new PaymentSuccess();
            success.action = callbacks.getAction(id);
            success.data = data;
            PaymentCallbacks.PaymentCallback paymentcallback = callbacks.removeCallback(id);
            Log.i("PAY: PaymentsManager onRecvPaymentCountrySpecificOperation: success and found callback: " + paymentcallback);
            if (paymentcallback != null)
            {
                paymentcallback.onPaymentTransactionResult(success);
            }
        }
    }

    /**
     * A non-empty result is stored through transactionHandler whether or not a callback waits. The
     * callback, if there is one, receives the list and queryInfo as given, even when they are null
     * or empty.
     */
    @Override
    public final void onRecvPaymentTransactionsSuccess(String id, List<PaymentTransaction> transactions, TransactionQueryInfo queryInfo)
    {
        Preconditions.checkNotEmpty(id);
        if (!enabled)
        {
            Log.i("PAY: onRecvPaymentTransactionsSuccess but payments not enabled");
        } else
        {
            PaymentTransactionDetails details = new PaymentTransactionDetails();
            details.transactions = transactions;
            details.queryInfo = queryInfo;
            if (transactions != null && transactions.size() > 0)
            {
                transactionHandler.handleTransactions(transactions);
            }
            if (callbacks.hasCallbacks())
            {
                PaymentCallbacks.PaymentCallback paymentcallback = callbacks.removeCallback(id);
                if (paymentcallback != null)
                {
                    paymentcallback.onPaymentTransactionResult(details);
                }
            }
        }
    }

    @Override
    public final void sendPaymentRequests(ArrayList<PaymentRequest> arraylist)
    {
        PaymentTransactionHandler handler = this.transactionHandler;
        AsyncExecutor.execute(new PaymentTransactionHandler.SendRequestsTask(handler, arraylist), new Void[0]);
    }

    /**
     * Calls transactionHandler directly instead of queuing a task on AsyncExecutor.
     */
    @Override
    public final void updatePaymentMethods(List<BankAccount> methods, Runnable runnable)
    {
        transactionHandler.updateMethods(methods, runnable);
    }

    /**
     * Passes the callback on only while the registry exists and has pending entries; otherwise the
     * call does nothing.
     */
    public final void setCallback(PaymentCallbacks.PaymentCallback paymentcallback)
    {
        if (callbacks != null && callbacks.hasCallbacks())
        {
            callbacks.setCallback(paymentcallback);
        }
    }

    @Override
    public final void loadPaymentMethod(String s)
    {
        PaymentTransactionHandler handler = this.transactionHandler;
        AsyncExecutor.execute(new PaymentTransactionHandler.GetMethodTask(handler, s), new Void[0]);
    }

    /**
     * Same steps as onFeeUpdate: the error code and text are set, the recorded method is removed,
     * and the callback is told through onPaymentResponseError.
     */
    @Override
    public final void onNoteUpdated(String id, int code, int op, String text)
    {
        Preconditions.checkNotEmpty(id);
        if (!enabled)
        {
            Log.i("PAY: onRecvPaymentTransactionsError but payments not enabled");
        } else
        if (!callbacks.hasCallbacks())
        {
            Log.w("PAY: PaymentsManager onRecvPaymentTransactionsError: did not find any callbacks");
        } else
        {
            PaymentError paymenterror = new PaymentError();
            paymenterror.code = code;
            paymenterror.text = text;
            PaymentCallbacks.PaymentCallback paymentcallback = callbacks.removeCallback(id);
            callbacks.removeMethod(id);
            Log.i("PAY: PaymentsManager onRecvPaymentTransactionsError: " + code + " " + op + " " + text
                    + " and found callback: " + paymentcallback);
            if (paymentcallback != null)
            {
                paymentcallback.onPaymentResponseError(paymenterror);
            }
        }
    }

    /**
     * Turns payments off and rebuilds them from the current preferences. The ResetTask receives
     * the old handler, captured before the field is nulled, and is queued only if the method store
     * was set up. Pending callbacks are dropped without being told, unlike on a lost connection.
     * Unregistering before initPayments lets a successful setup register this manager again.
     */
    public final synchronized void reset()
    {
        enabled = false;
        if (paymentMethods != null && paymentMethods.initialized && this.transactionHandler != null)
        {
            PaymentTransactionHandler handler = this.transactionHandler;
            AsyncExecutor.execute(new PaymentTransactionHandler.ResetTask(handler), new Void[0]);
        }
        this.transactionHandler = null;
        if (callbacks != null)
        {
            callbacks.clear();
            callbacks = null;
        }
        if (paymentsSync != null)
        {
            paymentsSync.stop();
        }
        paymentsSync = null;
        EventDispatcher.getDefault().unregister(this);
        initPayments();
    }

    /**
     * Needs both the local setup and the server-side AppSettings flag.
     */
    public final boolean isPaymentsEnabledForUser()
    {
        return enabled && AppSettings.paymentsEnabled;
    }

    /**
     * Builds an id from the MD5 of the current time, the user's jid and 16 random bytes. It keeps
     * the first 15 of the 16 digest bytes, encodes them with IdEncoder and adds a fixed prefix. It
     * returns null only when MD5 is unavailable.
     */
    public final String generateUUI()
    {
        Me me = Preconditions.checkNotNull(userAccount.getAccount());
        String uui;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            long time = clock.currentTimeMillis();
            byte[] timeBytes = new byte[8];
            // Writes the time big-endian, lowest byte last: a time of 258 gives the bytes
            // 0,0,0,0,0,0,1,2.
            for (int i = 7; i >= 0; i--)
            {
                timeBytes[i] = (byte) time;
                time >>= 8;
            }
            digest.update(timeBytes);
            // getBytes uses the platform's default charset.
            digest.update(me.jid.getBytes());
            byte[] randomBytes = new byte[16];
            new Random().nextBytes(randomBytes);
            digest.update(randomBytes);
            byte[] truncated = new byte[15];
            System.arraycopy(digest.digest(), 0, truncated, 0, 15);
            uui = "ICIWC" + IdEncoder.encode(truncated);
        }
        catch (NoSuchAlgorithmException exception)
        {
            Log.w("PAY: PaymentsManager generateUUI unable to hash due to missing md5 algorithm", exception);
            uui = null;
        }
        return uui;
    }

    /**
     * Only a drop while payments are enabled fails the pending requests; a reconnect does nothing
     * here. The method is synchronized like reset, so the two never run at once.
     */
    public synchronized void onEvent(NetworkStateEvent connectivityevent)
    {
        Log.i("PAY: Connectivity connected: " + connectivityevent.connected);
        if (enabled && !connectivityevent.connected)
        {
            failPendingCallbacks();
        }
    }

    /**
     * Handles the message handler's connection the same way as the network connection.
     */
    public synchronized void onEvent(MessageHandlerConnectivityEvent messagehandlerconnectivityevent)
    {
        Log.i("PAY: MessageHandlerConnectivity connected: " + messagehandlerconnectivityevent.connected);
        if (enabled && !messagehandlerconnectivityevent.connected)
        {
            failPendingCallbacks();
        }
    }

    /**
     * Result of sendPayment. sources is set whenever source selection succeeded, even when the
     * later send fails.
     */
    public static final class SourceResult
    {
        public int status;
        public ArrayList<PaymentTransaction.Source> sources;
    }

    /**
     * Base of the request workers. run waits for a connection, calls sendRequest, and on success
     * files the callback under the returned id together with either the method or the scriptOp
     * given to the constructor; the other one is null. It is an inner class, so subclasses need a
     * manager, as in paymentsmanager.super(...).
     */
    abstract class CallbackWorker
        implements Runnable
    {
        /**
         * Nothing in this class opens it, so each block call waits its full second and the loop
         * pauses for up to ten seconds.
         */
        private final ConditionVariable cv = new ConditionVariable();
        BankAccount method;
        final PaymentCallbacks.PaymentCallback callback;
        String scriptOp;

        public CallbackWorker(BankAccount paymentmethod, PaymentCallbacks.PaymentCallback paymentcallback)
        {
            method = paymentmethod;
            callback = paymentcallback;
        }

        public CallbackWorker(String s, PaymentCallbacks.PaymentCallback paymentcallback)
        {
            scriptOp = s;
            callback = paymentcallback;
        }

        public abstract String sendRequest();

        @Override
        public void run()
        {
            // Wait up to ten seconds for the message handler and the connection to be ready
            for (int i = 0; !ConnectionState.isConnected() && i < 10; i++)
            {
                cv.block(1000L);
            }
            PaymentError paymenterror = new PaymentError();
            // The request is sent even when the connection never came up during the wait.
            String s = sendRequest();
            // Without a callback nothing is filed, and a failed send is only logged by the
            // subclass.
            if (callback != null)
            {
                if (s != null)
                {
                    if (method != null)
                    {
                        callbacks.addCallback(s, method, callback);
                    } else
                    {
                        callbacks.addCallback(s, scriptOp, callback);
                    }
                } else
                {
                    // A code still at 0 on the new error becomes 6. The action is the scriptOp,
                    // which is null for workers built with a method.
                    paymenterror.code = paymenterror.code == 0 ? 6 : paymenterror.code;
                    paymenterror.action = scriptOp;
                    // Reported through messageSender rather than on the executor thread.
                    messageSender.post(new PaymentCallbackTask(this, paymenterror));
                }
            }
        }
    }

    /** The payments screens of this build's country. */
    public final UiResolver uiResolver = new UiResolver();

    /**
     * Returns the same send screen class whatever paymentCountry is.
     */
    public static final class UiResolver
    {
        /** The screen that sends a payment to a chat. */
        public Class<? extends android.app.Activity> getSendActivityClass()
        {
            return com.mivevia.payments.ui.india.IndiaUPISendPaymentActivity.class;
        }
    }

    /** Creates the wallet (method, with the id the phone gives it) for a payment of amount to chatId. */
    public final void createWallet(String chatId, String amount, AccountPaymentMethod method, PaymentCallbacks.PaymentCallback paymentcallback)
    {
        if (!enabled)
        {
            Log.w("PAY: PaymentsManager createWallet is not enabled for country: " + paymentCountry);
        } else
        {
            Log.i("PAY: PaymentsManager:createWallet adding createWallet worker");
            AsyncExecutor.execute(new CreateWalletWorker(this, method, paymentcallback, chatId, amount, method));
        }
    }

    /**
     * The worker is built with a null scriptOp rather than the method, so only the callback is
     * filed for the request id; the method is only sent.
     */
    public final void removePaymentMethod(BankAccount method, PaymentCallbacks.PaymentCallback paymentcallback)
    {
        if (!enabled)
        {
            Log.w("PAY: PaymentsManager removePaymentMethod is not enabled for country: " + paymentCountry);
        } else
        {
            Log.i("PAY: PaymentsManager:removePaymentMethod adding removePaymentMethod worker");
            AsyncExecutor.execute(new RemoveMethodWorker(this, paymentcallback, method));
        }
    }

    /**
     * The worker always asks for the method to become the default; there is no way here to unset
     * it.
     */
    public final void sendSetDefaultPaymentMethod(String credentialId, PaymentCallbacks.PaymentCallback paymentcallback)
    {
        if (!enabled)
        {
            Log.w("PAY: PaymentsManager sendSetDefaultPaymentMethod is not enabled for country: " + paymentCountry);
        } else
        {
            Log.i("PAY: PaymentsManager:sendSetDefaultPaymentMethod adding sendSetDefaultPaymentMethod worker");
            AsyncExecutor.execute(new SetDefaultMethodWorker(this, paymentcallback, credentialId));
        }
    }

    /** The server's transaction replaces the kept one. */
    public final void sendGetPaymentTransactionDetails(String transactionId)
    {
        if (!enabled)
        {
            Log.w("PAY: PaymentsManager sendGetPaymentTransactionDetails is not enabled for country: " + paymentCountry);
        } else
        {
            Log.i("PAY: PaymentsManager:sendGetPaymentTransactionDetails adding sendGetPaymentTransactionDetails worker");
            // No callback is passed, so the worker files nothing and a failed send is only logged;
            // the answer arrives only through the response handlers.
            AsyncExecutor.execute(new TransactionDetailsWorker(this, transactionId));
        }
    }
}
