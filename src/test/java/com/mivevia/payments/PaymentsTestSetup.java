/*
 * Builds the world each payment test runs in. It clears the payment singletons' static instance
 * fields by reflection, writes the registration and country preferences, connects a session to a
 * new ChatServer, sets the own jid, turns payments on and puts PaymentsConfig back on its first
 * binding route. close turns the switch off and then shuts the session before the server, so tests
 * use this class in try-with-resources. await is the polling loop every test uses to wait for
 * asynchronous work.
 */
package com.mivevia.payments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mivevia.AppSettings;
import com.mivevia.JidRegistry;
import com.mivevia.Me;
import com.mivevia.core.AppPreferences;
import com.mivevia.data.PaymentDataStore;
import com.mivevia.data.PaymentMethodStore;
import com.mivevia.protocol.SessionTestSupport;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.stubs.ChatServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** An Indian account registered for payments, connected to a chat-server stand-in; fresh payment singletons. */
final class PaymentsTestSetup implements AutoCloseable {
    final ChatServer server;
    final XmppProtocolSession session;

    PaymentsTestSetup(boolean registered) throws Exception {
        // Every listed class must declare a static field named "instance", or getDeclaredField
        // throws and setup fails. Setting it to null clears whatever the previous test left there.
        for (Class<?> type : new Class<?>[]{PaymentsManager.class, PaymentsApi.class, PaymentSettings.class, PaymentMethodStore.class, PaymentDataStore.class, AppPreferences.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        server = new ChatServer();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("payments_registration", registered ? "1" : null).putString("payments_country_code", "IN").commit();
        session = SessionTestSupport.connect(server);
        JidRegistry.getInstance().me = new Me("91", "9800000001", "919800000001" + com.lanvedor.plus.Utils.getServerStringID(), "me");
        AppSettings.paymentsEnabled = true;
        PaymentsConfig.INSTANCE.reset();
        PaymentsConfig.INSTANCE.entryIndex = 0;
    }

    /** A payment screen's callback that keeps the last result. */
    static final class Callback implements PaymentCallbacks.PaymentCallback {
        /**
         * Volatile, so a result set by the code under test is seen by await's polling on the test
         * thread.
         */
        volatile PaymentTransactionResult result;

        @Override
        public void onPaymentNetworkError(PaymentError error) {
            // Errors and results share one field, so only the last report of either kind is kept.
            result = error;
        }

        @Override
        public void onPaymentTransactionResult(PaymentTransactionResult result) {
            this.result = result;
        }

        @Override
        public void onPaymentResponseError(PaymentError error) {
            result = error;
        }
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 250 times, 20 ms apart, which is about five seconds, and runs the main
        // looper each round so that posted work can make the condition true. Timing out does not
        // throw, so the caller's assertion is what fails.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs work posted just as the condition became true, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() throws Exception {
        // The switch is a static field, so it is turned off here, or it would carry over into the
        // next test.
        AppSettings.paymentsEnabled = false;
        SessionTestSupport.close(session);
        server.close();
    }
}
