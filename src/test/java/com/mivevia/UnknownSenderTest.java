/*
 * Drives the conversation screen's unknown-sender bar, with a fresh message database for each
 * test. One test walks the add, share and block buttons through their dialogs and checks the
 * intents started and the block list. Another checks the bar's own dialog, and a third sends text
 * to a blocked chat and unblocks it from the prompt. Each dialog is reached as ShadowAlertDialog's
 * latest one, so every click acts on the dialog just shown, and the main looper is idled after
 * each button so the posted work runs.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.os.Looper;
import android.view.View;

import com.mivevia.data.BlockList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A chat with a sender not in the address book offers to add, share or block them.
 */
@RunWith(RobolectricTestRunner.class)
public class UnknownSenderTest {

    @org.junit.Before
    public void emptyMessageDatabase() throws Exception {
        ConversationTest.freshDatabase();
    }

    @Test
    public void anUnknownSenderIsAddedSharedOrBlocked() throws InterruptedException {
        // This number is not in the address book, so the unknown-sender bar must show.
        String jid = "15550030" + com.lanvedor.plus.Utils.getServerStringID();
        Conversation chat = ConversationTest.open(jid);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.conversation_unknown_sender).getVisibility());

        chat.findViewById(R.id.conversation_unknown_add).performClick();
        AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive add button starts the contacts insert with the jid's digits prefixed by a
        // plus, here "+15550030".
        Intent insert = shadowOf(chat).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("+15550030", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        chat.findViewById(R.id.conversation_unknown_add).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent wraps the share intent in EXTRA_INTENT, and the share text holds the
        // number twice, separated by a space.
        Intent share = shadowOf(chat).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("+15550030 +15550030", share.getStringExtra(Intent.EXTRA_TEXT));

        chat.findViewById(R.id.conversation_unknown_block).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The block entry appears later than the click, so the list is polled up to 50 times at
        // 100 ms, about 5 seconds, before the hard check.
        for (int i = 0; i < 50 && !BlockList.getInstance().isBlocked(jid); i++) {
            Thread.sleep(100);
        }
        assertTrue(BlockList.getInstance().isBlocked(jid));
        // The finish comes after the block entry, so another wait and idle are needed before
        // isFinishing holds.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aTapOnTheBarAsksToGoOnWithTheUnknownSender() {
        Conversation chat = ConversationTest.open("15550032" + com.lanvedor.plus.Utils.getServerStringID());
        View bar = chat.findViewById(R.id.conversation_unknown_sender);
        bar.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bar dialog's negative button opens a second dialog, whose message is checked here;
        // its own negative button then closes it without blocking.
        assertEquals("conversation_block_confirm", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        bar.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Positive on the bar's dialog hides the bar.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aTextToABlockedChatWaitsForItsUnblock() {
        String jid = "15550031" + com.lanvedor.plus.Utils.getServerStringID();
        // Puts the jid in the blocked set directly, so the chat opens already blocked without
        // going through the block dialog.
        BlockList.getInstance().blocked.add(jid);
        Conversation chat = ConversationTest.open(jid);
        chat.entry.setText("hello again");
        chat.findViewById(R.id.conversation_send).performClick();
        // The text is held back, and nothing reaches the adapter while the prompt shows.
        assertEquals(0, chat.adapter.getCount());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After positive and idle the jid is unblocked, and the held text becomes the adapter's
        // last item.
        assertEquals(false, BlockList.getInstance().isBlocked(jid));
        assertEquals("hello again", chat.adapter.getItem(chat.adapter.getCount() - 1).getData());
    }
}
