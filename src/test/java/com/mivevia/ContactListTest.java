/*
 * Drives the contact list fragment inside a bare activity, reading contacts from the provider that
 * ChatsAreaTest.PhoneContacts supplies. The first test puts one chat in ChatCache, then checks
 * what a tap or long press on each row starts or selects. The second connects a session to a stub
 * chat server and checks the refresh menu item: it flags contacts who use the app, stores their
 * about texts, and reports when nothing changed or when there is no connection. Both tests clear
 * ChatCache first and attach the fragment with commitNow before reading its list.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.mivevia.data.ChatCache;
import com.mivevia.data.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {
    /**
     * A plain compat activity, just enough to give the fragment a support fragment manager to be
     * added through.
     */
    public static class Host extends android.support.v7.app.AppCompatActivity {
    }

    @Test
    public void opensAUsersChatInvitesOthersAndSelectsUsers() {
        // ChatCache is a process-wide singleton, so chats left by an earlier test would otherwise
        // turn other contacts into chat rows.
        ChatCache.INSTANCE.chats.clear();
        // The only chat, keyed by the first provider contact's jid: that row opens a chat, while
        // the second contact has none and falls back to an SMS invite.
        ChatCache.INSTANCE.chats.put("15550100" + com.lanvedor.plus.Utils.getServerStringID(), new ChatInfo("15550100" + com.lanvedor.plus.Utils.getServerStringID()));
        // The provider must be registered before the fragment is created, so that its contact
        // query reads these fixture rows.
        Robolectric.setupContentProvider(ChatsAreaTest.PhoneContacts.class, ContactsContract.AUTHORITY);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ContactListFragment contacts = new ContactListFragment();
        // commitNow attaches the fragment synchronously, and idling the main looper runs the work
        // it posts, so the list is filled before it is read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contacts).commitNow();
        ShadowLooper.idleMainLooper();
        ListView list = contacts.getListView();
        // The adapter counts only the two contacts, while the taps below reach list positions 0 to
        // 4, so the header and the rows after the contacts lie outside this count.
        assertEquals(2, contacts.adapter.getCount());

        // The header row opens nothing.
        tap(list, 0);
        assertNull(shadowOf(host).getNextStartedActivity());
        // Ann has a chat: a tap opens it; Bob hasn't: a tap invites him by SMS.
        tap(list, 1);
        // A contact who has a chat gets Conversation started with the chat's jid in the "jid"
        // extra.
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), chat.getComponent().getClassName());
        assertEquals("15550100" + com.lanvedor.plus.Utils.getServerStringID(), chat.getStringExtra("jid"));
        tap(list, 2);
        // A contact without the app gets an smsto URI built from their number with a leading plus.
        assertEquals("smsto:+442079460000", shadowOf(host).getNextStartedActivity().getData().toString());
        tap(list, 3);
        // Positions 3 and 4 come after both contacts: one opens a chooser and the other opens
        // ContactPickerHelp.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host).getNextStartedActivity().getAction());
        tap(list, 4);
        assertEquals(ContactPickerHelp.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A long press selects a user; a tap then toggles it, and none selected ends the selection.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1));
        // The selection holds jids, not list positions.
        assertEquals(Collections.singleton("15550100" + com.lanvedor.plus.Utils.getServerStringID()), contacts.selected);
        tap(list, 1);
        // Toggling off the only selected jid empties the set, and an empty set ends the selection,
        // leaving selectionMode null.
        assertTrue(contacts.selected.isEmpty());
        assertNull(contacts.selectionMode);
        // Someone who doesn't use the app can't be selected.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
        assertTrue(contacts.selected.isEmpty());
        // A long press on a row's check box selects as well; on a non-user's it is left to the list.
        assertTrue(row(list, 1).findViewById(R.id.a_s_g).performLongClick());
        assertEquals(Collections.singleton("15550100" + com.lanvedor.plus.Utils.getServerStringID()), contacts.selected);
        // For a contact without the app the check box returns false, so the press is not consumed
        // and goes on to the list.
        assertFalse(row(list, 2).findViewById(R.id.a_s_g).performLongClick());
    }

    public static class SyncHost extends BaseActivity2 {
    }

    @Test
    public void refreshSyncsWhoUsesTheAppAndTheirAboutTexts() throws Exception {
        ChatCache.INSTANCE.chats.clear();
        Robolectric.setupContentProvider(ChatsAreaTest.PhoneContacts.class, ContactsContract.AUTHORITY);
        // The second provider contact's jid, the same number the first test saw in the smsto URI.
        String bob = "442079460000" + com.lanvedor.plus.Utils.getServerStringID();
        com.mivevia.stubs.ChatServer chat = new com.mivevia.stubs.ChatServer();
        chat.addUser(bob, new byte[]{1});
        chat.setAbout(bob, "Hey");
        // The session stays connected across all three refreshes until it is closed on purpose
        // below; the finally block closes it and the server whatever the outcome.
        com.mivevia.protocol.XmppProtocolSession session = com.mivevia.protocol.SessionTestSupport.connect(chat);
        try {
            SyncHost host = Robolectric.buildActivity(SyncHost.class).setup().get();
            ContactListFragment contacts = new ContactListFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contacts).commitNow();
            org.robolectric.fakes.RoboMenuItem refresh = new org.robolectric.fakes.RoboMenuItem(R.id.menuitem_contacts_refresh);
            assertTrue(contacts.onOptionsItemSelected(refresh));
            // The sync finishes off the main thread, so this polls at most 250 times at 20 ms,
            // about 5 seconds, and idles the main looper each pass so that results posted back are
            // applied. It stops as soon as contact 1 is flagged.
            for (int i = 0; i < 250 && !contacts.adapter.getContact(1).isWhatsAppUser; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(contacts.adapter.getContact(1).isWhatsAppUser);
            assertEquals("Hey", com.mivevia.data.ChatDataStore.getInstance().getChatInfo(bob).status);
            // Contact 0 was never added to the stub server, so the sync leaves it unflagged.
            assertTrue(!contacts.adapter.getContact(0).isWhatsAppUser);

            // nothing changed: the user is told it is up to date
            contacts.onOptionsItemSelected(refresh);
            for (int i = 0; i < 250 && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(host.getString(android.arch.persistence.room.a_2.cC), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

            // without a connection the sync says so
            com.mivevia.protocol.SessionTestSupport.close(session);
            contacts.onOptionsItemSelected(refresh);
            for (int i = 0; i < 250 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(host.getString(android.arch.persistence.room.a_2.cB),
                    ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        } finally {
            // ChatDataStore is also a singleton: the sync set the flag on this jid's stored info,
            // and clearing it keeps later tests from seeing this contact as a user.
            com.mivevia.data.ChatDataStore.getInstance().getChatInfo(bob).isWhatsAppUser = false;
            com.mivevia.protocol.SessionTestSupport.close(session);
            chat.close();
        }
    }

    /**
     * Builds a new row view with a null convert view, separate from any view on screen, which is
     * enough for the click listeners under test.
     */
    private static android.view.View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Passes the position as the row id as well and goes through the list's OnItemClickListener,
     * as a real tap would.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }
}
