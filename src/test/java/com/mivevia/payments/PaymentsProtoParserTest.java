/*
 * Checks that PaymentsProtoParser turns protocol nodes into payment methods and transactions for
 * India. The local user is set in JidRegistry so the parser can tell sent transactions from
 * received ones. Nodes are built from a tag plus attribute pairs, and the tests expect children
 * with unknown tags, or without needed attributes, to be dropped.
 */
package com.mivevia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivevia.JidRegistry;
import com.mivevia.Me;
import com.mivevia.protocol.ProtocolNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The server's payment methods and transactions as the payments screens get them.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsProtoParserTest {
    private static ProtocolNode node(String tag, String... attrs) {
        // Attributes are passed as alternating name and value strings.
        return new ProtocolNode(tag, ProtocolNode.attrs(attrs));
    }

    private static PaymentsProtoParser parser() {
        // Each call sets the local user again; a transaction whose sender equals this JID counts
        // as sent.
        JidRegistry.getInstance().me = new Me("91", "9000000001", "919000000001" + com.lanvedor.plus.Utils.getServerStringID(), "Me");
        return new PaymentsProtoParser(JidRegistry.getInstance(), PaymentCountry.INDIA, new PaymentRegionConfig(PaymentCountry.INDIA));
    }

    @Test
    public void methodsKeepBanksAndWalletsAndDropBrokenOnes() {
        ProtocolNode account = new ProtocolNode("account", null,
                node("bank", "credential-id", "c1", "account-number", "XX1234", "bank-name", "State Bank", "default-debit", "1", "created", "1500000000"),
                node("bank", "account-number", "XX9999"),
                node("wallet", "credential-id", "w1", "name", "Wallet", "balance", "12.50", "cc", "IN"),
                node("coupon", "credential-id", "x"));
        ArrayList<BankAccount> methods = parser().parsePaymentMethods(account);
        // Of the four children, the bank without a credential-id and the coupon are dropped,
        // leaving the first bank and the wallet in that order.
        assertEquals(2, methods.size());
        BankPaymentMethod bank = (BankPaymentMethod) methods.get(0);
        assertEquals("State Bank", bank.bankName);
        // A default-debit of "1" comes back as 2, and a missing default-credit as 0.
        assertEquals(2, bank.defaultDebit);
        assertEquals(0, bank.defaultCredit);
        // created is read in seconds and stored in milliseconds: 1500000000 × 1000 =
        // 1500000000000.
        assertEquals(1500000000000L, bank.createdMillis);
        assertEquals(PaymentCountry.INDIA, bank.country);
        AccountPaymentMethod wallet = (AccountPaymentMethod) methods.get(1);
        assertEquals("12.50", wallet.balance.toString());
        // the wallet goes to another screen as a Parcelable
        android.os.Parcel parcel = android.os.Parcel.obtain();
        wallet.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("12.50", ((AccountPaymentMethod) BankAccount.CREATOR.createFromParcel(parcel)).balance.toString());
        // An account node with no children gives null, not an empty list.
        assertNull(parser().parsePaymentMethods(new ProtocolNode("account", null, new ProtocolNode[0])));
    }

    @Test
    public void transactionsTakeTheirDirectionFromTheSender() {
        ProtocolNode list = new ProtocolNode("transactions", null,
                node("transaction", "id", "t1", "sender", "919000000001" + com.lanvedor.plus.Utils.getServerStringID(), "receiver", "919000000002" + com.lanvedor.plus.Utils.getServerStringID(),
                        "amount", "100", "currency", "INR", "status", "success", "ts", "1500000000", "message-id", "m1"),
                node("transaction", "id", "t2", "sender", "919000000003" + com.lanvedor.plus.Utils.getServerStringID(), "amount", "5.5", "currency", "INR", "status", "pending"),
                node("refund", "id", "t3"));
        // The refund node is skipped, leaving the two transaction nodes in their order.
        ArrayList<PaymentTransaction> transactions = parser().parseTransactions(list);
        assertEquals(2, transactions.size());
        PaymentTransaction sent = transactions.get(0);
        // t1's sender is the local user, so its type is 1; "success" gives status 107, and the
        // amount "100" prints with two decimals as "100.00".
        assertEquals(1, sent.type);
        assertEquals(107, sent.status);
        assertEquals("100.00", sent.amount.toString());
        assertEquals("m1", sent.messageId);
        assertEquals(1500000000000L, sent.timestamp);
        PaymentTransaction received = transactions.get(1);
        assertEquals(2, received.type);
        assertEquals(402, received.status);
        // t2 has no receiver, so the local user is filled in as receiver, and with no ts its
        // timestamp stays at -1.
        assertEquals("919000000001" + com.lanvedor.plus.Utils.getServerStringID(), received.receiverJid);
        assertEquals(-1L, received.timestamp);
    }
}
