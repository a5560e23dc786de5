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
    public static class Host extends android.support.v7.app.AppCompatActivity {
    }

    @Test
    public void opensAUsersChatInvitesOthersAndSelectsUsers() {
        ChatCache.INSTANCE.chats.clear();
        ChatCache.INSTANCE.chats.put("15550100@s.whatsapp.net", new ChatInfo("15550100@s.whatsapp.net"));
        Robolectric.setupContentProvider(ChatsAreaTest.PhoneContacts.class, ContactsContract.AUTHORITY);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ContactListFragment contacts = new ContactListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contacts).commitNow();
        ShadowLooper.idleMainLooper();
        ListView list = contacts.getListView();
        assertEquals(2, contacts.adapter.getCount());

        // Ann has a chat: a tap opens it; Bob hasn't: a tap invites him by SMS.
        tap(list, 1);
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), chat.getComponent().getClassName());
        assertEquals("15550100@s.whatsapp.net", chat.getStringExtra("jid"));
        tap(list, 2);
        assertEquals("smsto:+442079460000", shadowOf(host).getNextStartedActivity().getData().toString());
        tap(list, 3);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host).getNextStartedActivity().getAction());
        tap(list, 4);
        assertEquals(ContactPickerHelp.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A long press selects a user; a tap then toggles it, and none selected ends the selection.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1));
        assertEquals(Collections.singleton("15550100@s.whatsapp.net"), contacts.selected);
        tap(list, 1);
        assertTrue(contacts.selected.isEmpty());
        assertNull(contacts.selectionMode);
        // Someone who doesn't use the app can't be selected.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
        assertTrue(contacts.selected.isEmpty());
        // A long press on a row's check box selects as well; on a non-user's it is left to the list.
        assertTrue(row(list, 1).findViewById(R.id.a_s_g).performLongClick());
        assertEquals(Collections.singleton("15550100@s.whatsapp.net"), contacts.selected);
        assertFalse(row(list, 2).findViewById(R.id.a_s_g).performLongClick());
    }

    private static android.view.View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }
}
