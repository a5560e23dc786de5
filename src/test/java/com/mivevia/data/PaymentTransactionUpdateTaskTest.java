/*
 * Stores an incoming payment message with a pending transaction TX-UPD-1, then runs
 * PaymentTransactionUpdateTask directly for two server updates to that transaction. The update
 * dated 2000 applies: the transaction's status becomes 407, its note comes from the update, and
 * one status message (media_wa_type 37) is stored. The update dated 1500 is older than the
 * transaction's timestamp and changes nothing.
 */
package com.mivevia.data;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.mivevia.JidRegistry;
import com.mivevia.Me;
import com.mivevia.payments.Amount;
import com.mivevia.payments.Currency;
import com.mivevia.payments.PaymentTransaction;
import com.mivevia.protocol.Message2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * A server's payment update reaches the stored payment message: a newer one changes its
 * transaction and adds a status message, an older one is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTransactionUpdateTaskTest {
    private static final String JID = "15550100" + com.lanvedor.plus.Utils.getServerStringID();
    private Me previousMe;

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
        // JidRegistry is a singleton, so the user's own identity is swapped in for the test and
        // restored in tearDown.
        previousMe = JidRegistry.getInstance().me;
        JidRegistry.getInstance().me = new Me("1", "5550199", "15550199" + com.lanvedor.plus.Utils.getServerStringID(), "me");
    }

    @After
    public void tearDown() {
        JidRegistry.getInstance().me = previousMe;
    }

    private static int statusMessages() {
        Cursor c = DatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM messages WHERE key_remote_jid=? AND media_wa_type=37", new String[]{JID});
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /**
     * Every update carries the same fields and differs only in status word and timestamp, so the
     * test isolates the timestamp check.
     */
    private static PaymentTransactionUpdateTask update(MessageStore store, Message2 m, String word, long timestamp) {
        return new PaymentTransactionUpdateTask(store, m.key, "TX-UPD-1", word, false, timestamp, "10.00", "0.00",
                "lunch", 1000L, "USD", JID, "15550199" + com.lanvedor.plus.Utils.getServerStringID(), new BigDecimal("10"));
    }

    @Test
    public void newerUpdateAppliesAndOlderIsDropped() {
        MessageStore store = MessageStore.getInstance();
        Message2 m = StoreTestSupport.incoming(JID, "PAY1", null, 1000L);
        Currency currency = Currency.fromCode("USD");
        PaymentTransaction tx = PaymentTransaction.createIncoming(JID, "15550199" + com.lanvedor.plus.Utils.getServerStringID(), currency,
                new Amount(new BigDecimal("10"), currency.fractionScale), 1000L);
        tx.setId("TX-UPD-1");
        tx.status = PaymentTransaction.statusFor(2, 2, "pending");
        m.paymentTransaction = tx;
        m.paymentTransactionId = "TX-UPD-1";
        store.addMessage(m);
        // The transaction is also put in the store's transactions, next to the message that refers
        // to it by id.
        store.transactions.putTransaction(tx);

        update(store, m, "success", 2000L).run();
        assertEquals(407, tx.status);
        assertEquals("lunch", tx.note);
        assertEquals(1, statusMessages());

        update(store, m, "failed", 1500L).run();
        assertEquals(407, tx.status);
        // The timestamp stays at 2000 from the applied update, which is what the 1500 update loses
        // against.
        assertEquals(2000L, tx.timestamp);
        assertEquals(1, statusMessages());
    }
}
