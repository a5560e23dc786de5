/*
 * Exercises ContactPicker's dialogs, long presses and per-row call buttons, building a fresh
 * picker over the phone-contacts provider for each test. picker() decides whether the activity
 * looks as if it was started for a result by setting a calling activity before setup. That choice
 * changes the outcome: with a caller, a tap, long press or call button finishes the picker with a
 * result; without one, a long press starts a broadcast-list selection. press() clicks a button on
 * the latest AlertDialog and then idles the main looper, so the work the click posts has run
 * before the assertions.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.mivevia.protocol.SessionTestSupport;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.stubs.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The contact picker's dialog 1 (a caller that sends without a preview), dialog 3 (a long press) and
 * its rows' call buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {

    private static ContactPicker picker(Intent intent, boolean forResult) {
        // Registered before the activity is built, so the picker's contact query reads the fixture
        // contacts.
        Robolectric.setupContentProvider(ChatsAreaTest.PhoneContacts.class, ContactsContract.AUTHORITY);
        org.robolectric.android.controller.ActivityController<ContactPicker> controller = Robolectric.buildActivity(ContactPicker.class, intent);
        if (forResult) {
            // Set on the controller's activity before setup(), so the calling activity is already
            // in place when the lifecycle methods run.
            shadowOf(controller.get()).setCallingActivity(new ComponentName("com.mivevia", HomeActivity.class.getName()));
        }
        return controller.setup().get();
    }

    private static boolean longPress(ContactPicker picker, int position) {
        ListView list = (ListView) picker.findViewById(R.id.contact_picker_list);
        // Calls the long-click listener directly with a freshly built row view and returns its
        // boolean, which tells whether the press was consumed.
        return list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aCallerWithoutPreviewGetsTheJidsOnceDialogOneIsRead() {
        ContactPicker picker = picker(new Intent().putExtra("skip_preview", true), true);
        ListView list = (ListView) picker.findViewById(R.id.contact_picker_list);
        // Taps the second contact and shows dialog 1. With skip_preview the picker still stays
        // open until that dialog's positive button is pressed.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertFalse(picker.isFinishing());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(picker.isFinishing());
        // The result carries an ArrayList under "jids" holding only the tapped contact; its
        // toString form "[jid]" is compared.
        assertEquals("[442079460000" + com.lanvedor.plus.Utils.getServerStringID() + "]", shadowOf(picker).getResultIntent().getStringArrayListExtra("jids").toString());
    }

    @Test
    public void aLongPressAsksWithDialogThreeToReturnTheContactOrPickAgain() {
        ContactPicker picker = picker(new Intent(), true);
        assertTrue(longPress(picker, 0));
        // The negative button means "pick again": it clears selectedContact and the picker stays
        // open.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(picker.selectedContact);
        assertFalse(picker.isFinishing());
        // backed out of, dialog 3 goes: the next long press asks about its own contact
        longPress(picker, 0);
        // Cancelling, as the back key would, must also dismiss dialog 3 without finishing, so the
        // next long press is not answered by this stale dialog.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(picker.isFinishing());

        longPress(picker, 1);
        // The message ends with a space and row 1's name, which shows the dialog is about the
        // latest press and not the cancelled one.
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().endsWith(" " + picker.names.get(1)));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(picker.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The chosen contact comes back as a single jid under "contact", unlike the "jids" list of
        // dialog 1.
        assertEquals("442079460000" + com.lanvedor.plus.Utils.getServerStringID(), shadowOf(picker).getResultIntent().getStringExtra("contact"));
    }

    @Test
    public void aCallersRowCallButtonReturnsTheContactWithItsCallType() {
        ListView plain = (ListView) picker(new Intent(), false).findViewById(R.id.contact_picker_list);
        // With no caller, a row's video-call button is hidden, since there is nobody to return a
        // call type to.
        assertEquals(android.view.View.GONE, plain.getAdapter().getView(1, null, plain).findViewById(R.id.contact_picker_video_call).getVisibility());

        ContactPicker picker = picker(new Intent(), true);
        ListView list = (ListView) picker.findViewById(R.id.contact_picker_list);
        // With a caller, the row's button finishes the picker with the contact and a "call_type"
        // of 2.
        list.getAdapter().getView(1, null, list).findViewById(R.id.contact_picker_video_call).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("442079460000" + com.lanvedor.plus.Utils.getServerStringID(), shadowOf(picker).getResultIntent().getStringExtra("contact"));
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("call_type", 0));
    }
    @Test
    public void aGroupsPickerLeadsToTheGroupsInviteLinkFromTheServer() throws Exception {
        ChatServer server = new ChatServer();
        XmppProtocolSession session = SessionTestSupport.connect(server);
        try {
            // The stub server creates the group with SessionTestSupport.ME as its creator and
            // returns the group's jid.
            String group = server.createGroup(SessionTestSupport.ME, "Team");
            ContactPicker picker = picker(new Intent().putExtra("jid", group), false);
            ListView list = (ListView) picker.findViewById(R.id.contact_picker_list);
            // With a group jid in the intent, the adapter's last row is the invite-link entry. It
            // is clicked as a view with its own listener, not through the list's item click.
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
            Intent opened = shadowOf(picker).getNextStartedActivity();
            assertEquals(group, opened.getStringExtra("jid"));
            ShareInviteLinkActivity link = Robolectric.buildActivity(ShareInviteLinkActivity.class, opened).setup().get();
            // The invite code arrives from the server on another thread, so this waits up to 5
            // seconds of wall time, idling the main looper every 20 ms.
            long end = System.currentTimeMillis() + 5000;
            while (link.code == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // The code the stub server issues starts with "inv", and the screen shows it
            // unchanged.
            assertTrue(link.code.startsWith("inv"));
            assertEquals(link.code, link.linkView.getText().toString());
        } finally {
            SessionTestSupport.close(session);
        }
    }
    @Test
    public void withoutACallerALongPressSelectsContactsForABroadcastList() throws Exception {
        ContactPicker picker = picker(new Intent(), false);
        // With no caller, the first long press starts the selection, and the second adds contact 1
        // to it, making two recipients.
        assertTrue(longPress(picker, 0));
        longPress(picker, 1);
        android.view.Menu actions = picker.selection.actionMode.getMenu();
        assertEquals(2, actions.size());
        // The e.mJ action starts ListMembersSelector with both recipients, and after idling the
        // action mode has ended and been cleared to null.
        actions.performIdentifierAction(android.support.design.widget.e.mJ, 0);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(ListMembersSelector.class.getName(), opened.getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        assertNull(picker.selection.actionMode);

        // the recipients come checked; confirmed, the list is made and its chat opens
        for (String jid : opened.getStringArrayListExtra("selected")) {
            // Gives each preselected jid a stored displayName, here just the jid itself, before
            // the selector loads them.
            com.mivevia.data.ChatDataStore.getInstance().getChatInfo(jid).displayName = jid;
        }
        final ListMembersSelector selector = Robolectric.buildActivity(ListMembersSelector.class, opened).setup().get();
        // The selector checks its recipients asynchronously, so this waits until both are selected
        // before confirming.
        ChatInfoTest.await(() -> selector.getSelectedJids().size() == 2);
        selector.findViewById(R.id.fab).performClick();
        String list = shadowOf(selector).getNextStartedActivity().getStringExtra("jid");
        assertTrue(list.endsWith("@broadcast"));
        // Confirming creates a list whose jid ends in "@broadcast" and stores both recipients as
        // its participants.
        assertEquals(2, ContactSettings.getInstance().getParticipants(list).jids.size());
    }
}
