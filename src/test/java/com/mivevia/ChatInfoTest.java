/*
 * Robolectric tests of the contact info and broadcast-list info screens. A provider registered
 * under the contacts authority answers phone lookups and number queries, and messages are seeded
 * through MessageStore before each screen is built. The screens fill in asynchronously, so await
 * polls until the expected counts appear. The first test walks ContactInfo's numbers, groups in
 * common, message button, starred list and block toggle. The second walks ListChatInfo's rename,
 * recipient removal, quick view, clear and delete, and checks that HomeActivity's list follows the
 * rename and the delete.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevia.data.BlockList;
import com.mivevia.data.MessageStore;
import com.mivevia.protocol.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatInfoTest {
    /**
     * The contact's jid, built from the number and the suffix; the provider below only recognises
     * +15550100.
     */
    private static final String ANN = "15550100" + com.lanvedor.plus.Utils.getServerStringID();
    /**
     * A group jid; a message in it sent by ANN is what makes it a group in common.
     */
    private static final String GROUP = "15550100-1600000000@g.us";

    /** The address book: Ann (contact 7) with two numbers. */
    public static class AddressBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The caller's projection becomes the cursor's columns, and addRow needs exactly one value
         * per column, so this provider only serves queries that ask for a single column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A phone-lookup URI ends with the number as its last segment. Only "+15550100"
            // matches and yields contact id 7; any other number gets an empty cursor.
            if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
                if (uri.getLastPathSegment().equals("+15550100")) {
                    cursor.addRow(new Object[]{7L});
                }
            } else if ("7".equals(args[0])) {
                // The numbers are given in display form. The test expects the dial intent to keep
                // this form, while the chat button turns "+1 555-0101" into the jid 15550101 plus
                // the suffix.
                cursor.addRow(new Object[]{"+1 555-0100"});
                cursor.addRow(new Object[]{"+1 555-0101"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Builds a message that is not from me, with the given type and sender (remoteResource, set
     * for the group message) and a fixed timestamp of 1000.
     */
    static Message2 message(String jid, String id, int type, String sender) {
        Message2 m = new Message2(new Message2.MessageKey(jid, false, id));
        m.mediaWaType = (byte) type;
        m.remoteResource = sender;
        m.timestamp = 1000L;
        return m;
    }

    /**
     * Visits only the adapter positions between the header and footer views. Passing null as
     * convertView inflates a fresh row each time, so the check reads the adapter's current data
     * rather than rows already on screen.
     */
    private static boolean homeShows(ListView chats, String name) {
        for (int i = chats.getHeaderViewsCount(); i < chats.getAdapter().getCount() - chats.getFooterViewsCount(); i++) {
            if (name.equals(((TextView) chats.getAdapter().getView(i, null, chats).findViewById(R.id.conversations_row_name)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, which is about five seconds, and idles the main
     * looper between tries so results posted from other threads get delivered. If the condition
     * never holds, the final assertTrue fails the test.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void contactInfoShowsMediaNumbersAndGroupsAndItsActionsWork() throws Exception {
        // The provider is registered before the activity is built so that the contact's lookups
        // reach it.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        MessageStore store = MessageStore.getInstance();
        // Only the two messages of types 1 and 3 in ANN's chat match the media count of 2 awaited
        // below; the text message and the group message are not counted.
        store.addMessage(message(ANN, "P1", 1, null));
        store.addMessage(message(ANN, "V1", 3, null));
        Message2 starred = message(ANN, "T1", 0, null);
        starred.setData("keep this");
        starred.starred = true;
        store.addMessage(starred);
        store.addMessage(message(GROUP, "G1", 0, ANN));

        final ContactInfo info = Robolectric.buildActivity(ContactInfo.class, new Intent().putExtra("jid", ANN)).setup().get();
        final TextView count = (TextView) info.findViewById(android.support.design.widget.e.vy);
        final ViewGroup numbers = (ViewGroup) info.findViewById(R.id.contact_info_numbers);
        // Waits for all three results together: 2 media, 2 numbers from the provider and 1 group
        // in common.
        await(() -> "2".equals(count.getText().toString()) && numbers.getChildCount() == 2 && info.chatsAdapter.getCount() == 1);
        await(() -> "2".equals(String.valueOf(((MediaCard) info.findViewById(android.support.design.widget.e.lW)).getMediaInfo())));

        // a number's row dials it; its button opens the chat with that number
        numbers.getChildAt(1).performClick();
        // Clicking the row dials the number exactly as the provider returned it, spaces and dash
        // included.
        assertEquals("tel:+1 555-0101", shadowOf(info).getNextStartedActivity().getData().toString());
        numbers.getChildAt(1).findViewById(R.id.contact_info_number_chat).performClick();
        assertEquals("15550101" + com.lanvedor.plus.Utils.getServerStringID(), shadowOf(info).getNextStartedActivity().getStringExtra("jid"));

        // the group in common opens its chat; the leading row is no group
        ListView groups = (ListView) info.findViewById(R.id.contact_info_groups);
        // Position 1 is used because position 0 holds the leading row.
        groups.performItemClick(null, 1, 1);
        assertEquals(GROUP, shadowOf(info).getNextStartedActivity().getStringExtra("jid"));
        // its photo opens the group's quick view
        groups.getAdapter().getView(1, null, groups).findViewById(R.id.list_chat_info_photo).performClick();
        Intent groupView = shadowOf(info).getNextStartedActivity();
        assertEquals(QuickContactActivity.class.getName(), groupView.getComponent().getClassName());
        assertEquals(GROUP, groupView.getStringExtra("jid"));

        // the message button opens the chat on top of its task; the mod keeps the contact it opened
        info.findViewById(R.id.contact_info_message).performClick();
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals(ANN, chat.getStringExtra("jid"));
        // The flags are compared exactly, so any extra flag on the intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, chat.getFlags());
        // assertSame checks that the very object held in info.contact is stored in that static
        // field, not merely an equal one.
        assertSame(info.contact, com.gb.atnfas.GB.object_jid);

        // the contact's starred messages, unstarred after the question
        info.findViewById(R.id.contact_info_starred).performClick();
        // The started intent is used to build a real StarredMessagesActivity, so the list is
        // checked the way that screen shows it.
        StarredMessagesActivity starredList = Robolectric.buildActivity(StarredMessagesActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // Item 0 is the text of the only starred message.
        assertEquals("keep this", starredList.adapter.getItem(0));
        // The menu action is called directly with a menu item that has only the id, without any
        // menu being inflated.
        starredList.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menuitem_unstar_all));
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the question is confirmed, the list holds no starred messages.
        assertEquals(0, starredList.adapter.getCount());

        // block through the confirmation, then unblock
        Button block = (Button) info.findViewById(R.id.contact_info_block);
        // Blocking goes through a confirmation dialog, and its positive button only takes effect
        // after the looper is idled.
        block.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BlockList.getInstance().isBlocked(ANN));
        // Once the contact is blocked, the button's label switches to the unblock text.
        assertEquals(info.getString(R.string.contact_info_unblock), block.getText().toString());
        // Unblocking takes effect at once, with no dialog and no looper idle.
        block.performClick();
        assertFalse(BlockList.getInstance().isBlocked(ANN));
    }

    @Test
    public void broadcastListInfoShowsRecipientsAndMediaAndChangesTheList() throws Exception {
        // A broadcast-list jid. Its recipients are written straight into ContactSettings, so no
        // server takes part.
        String list = "1600000001@broadcast";
        ContactSettings.getInstance().participants.put(list, new GroupParticipants(java.util.Arrays.asList(ANN, "15550200" + com.lanvedor.plus.Utils.getServerStringID())));
        // A single message of type 9 is what the media count of "1" below expects.
        MessageStore.getInstance().addMessage(message(list, "L1", 9, null));
        final ListChatInfo info = Robolectric.buildActivity(ListChatInfo.class, new Intent().putExtra("jid", list)).setup().get();
        final TextView count = (TextView) info.findViewById(android.support.design.widget.e.vy);
        await(() -> "1".equals(count.getText().toString()));
        ListView recipients = (ListView) info.findViewById(R.id.list_chat_info_recipients);
        assertEquals(2, recipients.getAdapter().getCount());

        // dialog 2 names the list
        info.findViewById(R.id.list_chat_info_rename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) rename.findViewById(android.R.id.edit)).setText("Family");
        // The positive button saves the name typed into the dialog's edit field, and the screen's
        // title shows it after the looper is idled.
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Family", ((TextView) info.findViewById(R.id.chat_info_title)).getText().toString());
        // The home screen is built once here, and the same ListView is checked again after the
        // list is deleted, so home's rows must update without the activity being rebuilt.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView chats = (ListView) home.findViewById(android.R.id.list);
        assertTrue(homeShows(chats, "Family"));

        // a recipient's row selects it; removing all but one recipient is refused with dialog 6
        recipients.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        recipients.layout(0, 0, 480, 800);
        // The item click stores the row's contact in selectedContact; position 1 is the second
        // recipient.
        recipients.performItemClick(recipients.getChildAt(1), 1, 1);
        assertEquals("15550200" + com.lanvedor.plus.Utils.getServerStringID(), info.selectedContact.jid);
        // The context action with id 2 acts on the selected recipient: the count drops from 2 to
        // 1.
        info.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
        assertEquals(1, recipients.getAdapter().getCount());
        // The list is laid out again so that its child views match the single remaining row.
        recipients.layout(0, 0, 480, 800);
        recipients.performItemClick(recipients.getChildAt(0), 0, 0);
        info.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
        // The second removal is refused, so the count stays at 1 and the dialog shows the
        // last-recipient message.
        assertEquals(1, recipients.getAdapter().getCount());
        assertEquals(info.getString(R.string.list_chat_info_last_recipient), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // a recipient's photo opens its quick view, which leads to its info
        recipients.getChildAt(0).findViewById(R.id.list_chat_info_photo).performClick();
        // Only ANN is left in the list, so the photo in row 0 is ANN's.
        Intent quick = shadowOf(info).getNextStartedActivity();
        assertEquals(ANN, quick.getStringExtra("jid"));
        QuickContactActivity quickView = Robolectric.buildActivity(QuickContactActivity.class, quick).setup().get();
        quickView.findViewById(R.id.quick_contact_info).performClick();
        assertEquals(ContactInfo.class.getName(), shadowOf(quickView).getNextStartedActivity().getComponent().getClassName());

        // clearing asks through the chat's clear confirmation, which clears the chat
        final java.util.List<String> cleared = new java.util.ArrayList<>();
        // The listener records every cleared jid, so the assertion below can check that exactly
        // one clear was reported, and for this list.
        com.mivevia.data.MessageNotifier.INSTANCE.register(new com.mivevia.data.MessageListener() {
            @Override
            public void onChatCleared(String jid) {
                cleared.add(jid);
            }
        });
        info.findViewById(R.id.list_chat_info_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList(list), cleared);

        // dialog 4 deletes the list
        info.findViewById(R.id.list_chat_info_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the list finishes the screen and leaves it with no participants, which is
        // checked through the size of the returned collection.
        assertTrue(info.isFinishing());
        assertEquals(0, ContactSettings.getInstance().getParticipants(list).size());
        // and its row leaves the home
        assertFalse(homeShows(chats, "Family"));
    }
}
