/*
 * Checks what EmailChatLoader exports for a chat, and how MessageSummaryFormatter words a payment
 * notice, against a store emptied before each test. The export test fills MessageStore, deletes
 * the conversation partway through, and reads back the files that loadForEmail returns. The
 * payment test stores a transaction in PaymentDataStore and links a notice to it by its id.
 */
package com.mivevia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivevia.protocol.Message2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * A chat exported for e-mail: one line a message in a .txt, oldest first, then its attachments.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailChatLoaderTest {
    private static final String JID = "15550100" + com.lanvedor.plus.Utils.getServerStringID();

    @Before
    public void setUp() throws Exception {
        // Clears the shared store singletons, so messages left by an earlier test cannot reach the
        // export.
        StoreTestSupport.reset();
    }

    @Test
    public void exportsTheChatAsText() throws Exception {
        MessageStore store = MessageStore.getInstance();
        store.addMessage(StoreTestSupport.incoming(JID, "E1", "first line", 1000L));
        store.addMessage(StoreTestSupport.incoming(JID, "E2", "second line", 2000L));
        Message2 hidden = StoreTestSupport.incoming(JID, "E3", "deleted", 3000L);
        store.addMessage(hidden);
        // Everything added before this delete, E1 to E3, is expected to drop out of the export;
        // only E4 and E5, added after it, remain.
        store.deleteConversation(JID, "\"0\"", true, false);
        store.addMessage(StoreTestSupport.incoming(JID, "E4", "after the delete", 4000L));
        Message2 contact = StoreTestSupport.incoming(JID, "E5", "BEGIN:VCARD\nFN:Ann\nEND:VCARD", 5000L);
        contact.mediaWaType = 4;
        contact.mediaName = "Ann";
        store.addMessage(contact);

        // Two files are expected: the text log first, then one file for the message with
        // mediaWaType 4, named from its mediaName plus .vcf and holding its data byte for byte.
        ArrayList<File> files = EmailChatLoader.getInstance().loadForEmail(JID, false);
        assertEquals(2, files.size());
        assertTrue(files.get(0).getName().endsWith(".txt"));
        String[] lines = new String(Files.readAllBytes(files.get(0).toPath()), StandardCharsets.UTF_8).split("\n");
        // Two lines, one for E4 and one for E5; each line ends with ': ' followed by the message
        // text.
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].endsWith(": after the delete"));
        assertEquals("Ann.vcf", files.get(1).getName());
        assertEquals(contact.getData(), new String(Files.readAllBytes(files.get(1).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aPaymentNoticeOfAFailedTransactionSaysSo() {
        com.mivevia.payments.PaymentTransaction sent = com.mivevia.payments.PaymentTransaction.create(JID, JID,
                com.mivevia.payments.Currency.fromCode("INR"), new com.mivevia.payments.Amount(java.math.BigDecimal.TEN, 2), 1000L);
        sent.setId("T1");
        PaymentDataStore.getInstance().putTransaction(sent);
        Message2 notice = new Message2(new Message2.MessageKey(JID, true, "N1"));
        notice.status = 6;
        notice.mediaSize = 37;
        notice.payload = JID + ";true;P1";
        notice.remoteResource = "105";
        // relatedJid carries the transaction id, which ties this notice to T1 stored above; with
        // these field values the formatter is expected to return the failed-transaction string.
        notice.relatedJid = "T1";
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        assertEquals(context.getString(com.mivevia.R.string.payment_transaction_failed),
                com.mivevia.MessageSummaryFormatter.getInstance().getText(notice, false));
    }
}
