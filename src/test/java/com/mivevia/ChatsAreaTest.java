/*
 * Robolectric tests of several screens: About, account deletion, the contact picker, the home and
 * archived chat lists, the create-group tip, the contact-change notifier, the message dialog
 * fragment and the unsupported-device check. Shared state lives in singletons (ChatCache,
 * AppPreferences, JidRegistry, ContactChangeNotifier, MessageNotifier), which the tests set
 * directly before building an activity. Most steps click and then idle the main looper, so that
 * posted work runs before the assertions. The contact picker reads the three contacts of
 * PhoneContacts, and the deletion test talks to a chat server run inside the test.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import android.view.View;

import com.mivevia.data.ChatCache;
import com.mivevia.data.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChatsAreaTest {

    @Test
    public void aboutShowsTheVersionAndOpensLicenses() {
        // Start.settings opens the settings entry with the given key and returns the screen it
        // leads to, cast here to the expected activity.
        About about = (About) Start.settings("settings_about");
        assertEquals("a__e_m", ((TextView) about.findViewById(android.arch.persistence.a.c.c_2.ww)).getText().toString());
        about.findViewById(android.arch.persistence.a.c.c_2.b).performClick();
        // The second view's click starts Licenses.
        assertEquals(Licenses.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAccountCarriesTheReasonToTheConfirmationWhichDeletesTheAccount() throws Exception {
        DeleteAccountFeedback feedback = (DeleteAccountFeedback) Start.settings("settings_delete_account");
        RadioGroup reasons = (RadioGroup) feedback.findViewById(R.id.delete_account_reasons);
        // Checks the second radio button. Its index, 1, is what arrives later as the deleteReason
        // extra.
        reasons.check(reasons.getChildAt(1).getId());
        ((EditText) feedback.findViewById(R.id.delete_account_comments)).setText("bye");
        feedback.findViewById(R.id.delete_account_submit).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The next screen starts only after this dialog's positive button is pressed and the
        // looper has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(feedback).getNextStartedActivity();
        assertEquals(DeleteAccountConfirmation.class.getName(), next.getComponent().getClassName());
        // The default of -1 would show up if the extra were missing.
        assertEquals(1, next.getIntExtra("deleteReason", -1));
        assertEquals("bye", next.getStringExtra("additionalComments"));

        com.mivevia.data.StoreTestSupport.reset();
        // The stores are reset and one message is put into chat 1777 plus the suffix, which gives
        // the deletion a chat to remove; the started service is later expected to carry this jid.
        com.mivevia.data.MessageStore.getInstance().addMessage(new com.mivevia.protocol.Message2(new com.mivevia.protocol.Message2.MessageKey("1777" + com.lanvedor.plus.Utils.getServerStringID(), false, "m1")));
        ShadowLooper.idleMainLooper();
        // The confirmation screen is expected to show "1555" for this Me.
        JidRegistry.getInstance().me = new Me("1", "555", "1555" + com.lanvedor.plus.Utils.getServerStringID(), "me");
        com.mivevia.stubs.ChatServer server = new com.mivevia.stubs.ChatServer();
        // The session is connected to the in-test server so the deletion request goes there. It is
        // closed in the finally block even when an assertion fails, so that it does not carry over
        // into later tests.
        com.mivevia.protocol.XmppProtocolSession session = com.mivevia.protocol.SessionTestSupport.connect(server);
        try {
            DeleteAccountConfirmation confirmation = Robolectric.buildActivity(DeleteAccountConfirmation.class, next).setup().get();
            assertEquals("1555", ((TextView) confirmation.findViewById(R.id.delete_account_number)).getText().toString());
            confirmation.findViewById(R.id.delete_account_confirm).performClick();
            // Polls for up to about five seconds until the activity finishes. A timeout is not
            // asserted here; it shows up as failures in the checks below.
            for (int i = 0; i < 500 && !confirmation.isFinishing(); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            // Afterwards the server holds no number and JidRegistry holds no Me, so the account
            // was removed on both sides.
            assertNull(server.number());
            assertNull(JidRegistry.getInstance().me);
            Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // The deletion service's Params carry the jid of the chat seeded above.
            assertEquals("1777" + com.lanvedor.plus.Utils.getServerStringID(), ((com.mivevia.data.DeleteQueryBuilder.Params) delete.getSerializableExtra("params")).jid);
            assertEquals(Main.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
        } finally {
            com.mivevia.protocol.SessionTestSupport.close(session);
            server.close();
        }
    }

    /** The phone's contacts, as the platform's contacts provider would answer. */
    public static class PhoneContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query ignores its URI and selection and returns the same three rows of name and
         * number, so the caller's projection must have exactly two columns in that order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ann", "+1 555-0100"});
            // A contact with no number. The picker is expected to list only 2 of the 3 rows, so
            // contacts without a number are left out.
            cursor.addRow(new Object[]{"No Number", null});
            cursor.addRow(new Object[]{"Bob", "+44 20 7946 0000"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The provider is registered before the activity is built. The calling activity has to be set
     * on the shadow before setup: without a caller, a tap opens the chat, and with a caller the
     * picker asks first and returns a result.
     */
    private static ContactPicker picker(Intent intent, boolean forResult) {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        org.robolectric.android.controller.ActivityController<ContactPicker> controller = Robolectric.buildActivity(ContactPicker.class, intent);
        if (forResult) {
            shadowOf(controller.get()).setCallingActivity(new ComponentName("com.mivevia", HomeActivity.class.getName()));
        }
        return controller.setup().get();
    }

    private static void tapRow(ContactPicker picker, int position) {
        ListView list = (ListView) picker.findViewById(R.id.contact_picker_list);
        // A freshly inflated row is passed as the clicked view, together with its position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void contactPickerOpensTheChatOfATappedContact() {
        ContactPicker picker = picker(new Intent(), false);
        assertEquals(2, ((ListView) picker.findViewById(R.id.contact_picker_list)).getAdapter().getCount());
        // Row 1 is Bob, because the contact without a number was left out. "+44 20 7946 0000"
        // becomes the jid 442079460000 plus the suffix.
        tapRow(picker, 1);
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), chat.getComponent().getClassName());
        assertEquals("442079460000" + com.lanvedor.plus.Utils.getServerStringID(), chat.getStringExtra("jid"));
    }

    @Test
    public void contactPickerReturnsTheConfirmedContactOrForwardJids() {
        ContactPicker picker = picker(new Intent(), true);
        // Row 0 is Ann. Confirming returns RESULT_OK with 15550100 plus the suffix in the
        // "contact" extra.
        tapRow(picker, 0);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("15550100" + com.lanvedor.plus.Utils.getServerStringID(), shadowOf(picker).getResultIntent().getStringExtra("contact"));

        // The question outlives a rotation.
        org.robolectric.android.controller.ActivityController<ContactPicker> rotating = Robolectric.buildActivity(ContactPicker.class, new Intent().putExtra("forward", true));
        // The calling activity is set before setup so the tap takes the result path.
        shadowOf(rotating.get()).setCallingActivity(new ComponentName("com.mivevia", HomeActivity.class.getName()));
        tapRow(rotating.setup().get(), 1);
        // recreate stands for a rotation. The new instance has a new shadow, so the calling
        // activity has to be set again.
        ContactPicker forward = rotating.recreate().get();
        shadowOf(forward).setCallingActivity(new ComponentName("com.mivevia", HomeActivity.class.getName()));
        ShadowLooper.idleMainLooper();
        // The selection made before recreation is still there afterwards.
        assertEquals("442079460000" + com.lanvedor.plus.Utils.getServerStringID(), forward.selectedContact.jid);
        // Shows the picker's managed dialog by its id, as it would be shown again after a
        // rotation.
        forward.showDialog(2);
        dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With the "forward" extra, the result is the "jids" list holding the one chosen jid, not
        // the "contact" extra.
        assertEquals("[442079460000" + com.lanvedor.plus.Utils.getServerStringID() + "]", shadowOf(forward).getResultIntent().getStringArrayListExtra("jids").toString());
    }

    /**
     * Puts a chat straight into ChatCache, replacing any entry for the same jid.
     */
    private static ChatInfo chat(String jid, long time, boolean archived) {
        ChatInfo chat = new ChatInfo(jid);
        chat.sortTimestamp = time;
        chat.archived = archived;
        ChatCache.INSTANCE.chats.put(jid, chat);
        return chat;
    }

    private static ListView chatList(android.app.Activity screen) {
        // Idles first so that the list's adapter has been filled.
        ShadowLooper.idleMainLooper();
        return (ListView) screen.findViewById(android.R.id.list);
    }

    @Test
    public void homeListsTheChatsNewestFirstAndTheArchivedOnesApart() {
        // Clears the cache so that only the three chats below are counted.
        ChatCache.INSTANCE.chats.clear();
        chat("1" + com.lanvedor.plus.Utils.getServerStringID(), 100, false);
        chat("2-3@g.us", 300, false).lastMessage = new com.mivevia.protocol.Message2(new com.mivevia.protocol.Message2.MessageKey("2-3@g.us", false, "id"));
        ChatCache.INSTANCE.chats.get("2-3@g.us").lastMessage.setData("hello");
        chat("4" + com.lanvedor.plus.Utils.getServerStringID(), 200, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = chatList(home);
        // Three chats, one of them archived, leave two rows between the header and footer views.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        // The newest chat, at 300, comes first. The group is shown by the part of its jid before
        // "@".
        assertEquals("2-3", ((TextView) row.findViewById(R.id.conversations_row_name)).getText().toString());
        assertEquals("hello", ((TextView) row.findViewById(R.id.conversations_row_last_message)).getText().toString());
        // The next row is the chat at 100, so tapping it opens the chat with jid 1 plus the
        // suffix.
        list.performItemClick(null, first + 1, first + 1);
        assertEquals("1" + com.lanvedor.plus.Utils.getServerStringID(), shadowOf(home).getNextStartedActivity().getStringExtra("jid"));

        // A message that starts a chat shows it at once.
        chat("5" + com.lanvedor.plus.Utils.getServerStringID(), 400, false);
        // Sends a message through MessageNotifier's handler with an existing Message2 as its
        // object. Once the looper runs, the list is expected to pick up the newer chat that was
        // added to the cache.
        com.mivevia.data.MessageNotifier.INSTANCE.addHandler.obtainMessage(4, ChatCache.INSTANCE.chats.get("2-3@g.us").lastMessage).sendToTarget();
        ShadowLooper.idleMainLooper();
        // The chat at 400 now comes first, named by its number with a leading "+".
        assertEquals("+5", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.conversations_row_name)).getText().toString());

        View archived = home.findViewById(R.id.conversations_archived);
        // The archived label shows the count of archived chats, here 1.
        assertEquals("archived_chats 1", ((TextView) archived).getText().toString());
        ((View) archived.getParent()).performClick();
        // Clicking the label's parent starts the archived screen, and its intent is kept so the
        // screen can be built again below.
        Intent open = shadowOf(home).getNextStartedActivity();
        ArchivedConversationsActivity archive = Robolectric.buildActivity(ArchivedConversationsActivity.class, open).setup().get();
        ListView archivedList = chatList(archive);
        assertEquals(1, archivedList.getAdapter().getCount() - archivedList.getHeaderViewsCount() - archivedList.getFooterViewsCount());
        // The create-group banner stays hidden on the archived screen.
        assertEquals(View.GONE, archive.findViewById(R.id.create_group_banner).getVisibility());

        // Once no archived chat is left, the archived screen closes when it comes back.
        ChatCache.INSTANCE.chats.get("4" + com.lanvedor.plus.Utils.getServerStringID()).archived = false;
        ArchivedConversationsActivity empty = Robolectric.buildActivity(ArchivedConversationsActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        org.junit.Assert.assertTrue(empty.isFinishing());
    }

    @Test
    public void closingTheCreateGroupTipEndsIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.create_group_banner_close).performClick();
        // Closing the tip hides the banner and stores state 3 and a count of 1 in AppPreferences.
        // A new HomeActivity reads these and keeps the banner hidden.
        assertEquals(View.GONE, home.findViewById(R.id.create_group_banner).getVisibility());
        assertEquals(3, com.mivevia.core.AppPreferences.getInstance().sharedPreferences.getInt("create_group_tip_state", 0));
        assertEquals(1, com.mivevia.core.AppPreferences.getInstance().sharedPreferences.getInt("create_group_tip_count", 0));
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, again.findViewById(R.id.create_group_banner).getVisibility());
    }

    @Test
    public void contactChangesReachTheListenerMethodOfTheirKind() {
        final StringBuilder calls = new StringBuilder();
        // Each overridden method appends its kind and jid, so the string records which method got
        // each notification and in what order.
        ContactChangeNotifier.ContactChangeListener listener = new ContactChangeNotifier.ContactChangeListener() {
            @Override public void onDisplayChanged(String jid) { calls.append("display ").append(jid).append(';'); }
            @Override protected void onPhotoChanged(String jid) { calls.append("photo ").append(jid).append(';'); }
            @Override protected void onTypingChanged(String jid) { calls.append("typing ").append(jid).append(';'); }
        };
        ContactChangeNotifier.instance.register(listener);
        ContactChangeNotifier.instance.notifyPhotoChanged("a");
        ContactChangeNotifier.instance.notifyTypingChanged("b");
        ContactChangeNotifier.instance.notifyDisplayChanged("c");
        // Unregisters the listener so that the shared notifier does not keep calling it after this
        // test. The expected string is built without idling the looper, so each notification
        // reaches the listener at once.
        ContactChangeNotifier.instance.unregister(listener);
        assertEquals("photo a;typing b;display c;", calls.toString());
    }

    /**
     * A host activity that counts how often the dialog fragment calls its onConfirm.
     */
    public static class ConfirmingHost extends android.support.v4.app.FragmentActivity implements MessageDialogFragment.Listener {
        int confirmed;
        @Override public void onConfirm() { confirmed++; }
    }

    @Test
    public void messageDialogConfirmsToItsHostOnlyWhenOfferedAndOpensHelp() {
        ConfirmingHost host = Robolectric.buildActivity(ConfirmingHost.class).setup().get();
        // Built with 1, the dialog's neutral button confirms to the host once.
        MessageDialogFragment.newInstance("text", 1).show(host.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, host.confirmed);

        MessageDialogFragment.newInstance("text", 0).show(host.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Built with 0, the positive button is hidden, and the neutral button opens a help page
        // instead; the confirm count stays at 1.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        Intent help = shadowOf(host).getNextStartedActivity();
        assertEquals("/general/26000089", help.getData().getPath());
        assertEquals(1, host.confirmed);
    }

    @Test
    public void homeOnAnUnsupportedDeviceSaysSoAndCloses() {
        // Manufacturer and brand are set before the activity is built, so the home screen's device
        // check sees them at startup.
        org.robolectric.shadows.ShadowBuild.setManufacturer("chromium");
        org.robolectric.shadows.ShadowBuild.setBrand("chromium");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The dialog fragment is looked up by its class name, which is the tag it is added under.
        android.support.v4.app.DialogFragment shown = (android.support.v4.app.DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(DisplayExceptionDialogFactory$UnsupportedDeviceDialogFragment.class.getName());
        // Dismissing the dialog and idling the looper finishes the home screen.
        shown.dismiss();
        ShadowLooper.idleMainLooper();
        org.junit.Assert.assertTrue(home.isFinishing());
    }

    @Test
    public void contactPickerWithoutContactsOpensItsHelp() {
        // No contacts provider is registered in this test, and the picker shows its empty view.
        ContactPicker picker = Robolectric.buildActivity(ContactPicker.class).setup().get();
        View empty = picker.findViewById(R.id.contact_picker_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        Intent help = shadowOf(picker).getNextStartedActivity();
        assertEquals(ContactPickerHelp.class.getName(), help.getComponent().getClassName());
        // The help screen is built and the looper idled; this part passes as long as the screen
        // starts without throwing.
        Robolectric.buildActivity(ContactPickerHelp.class, help).setup();
        ShadowLooper.idleMainLooper();
    }
}
