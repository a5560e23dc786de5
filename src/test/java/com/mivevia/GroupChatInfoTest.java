/*
 * Starts the app against a fresh ChatServer before each test, and after each test stops
 * MessageHandler before closing the server. The test creates a group on the server, stores one
 * message in it and opens the group page. It waits for the participant list and media count to
 * arrive, then opens the participants search, filters, opens a member and closes the search again.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.protocol.SessionTestSupport;
import com.mivevia.stubs.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class GroupChatInfoTest {
    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        this.server = new ChatServer();
        SessionTestSupport.startApp(this.server);
    }

    @After
    public void stopServer() throws Exception {
        // Stops the handler before closing the server, the reverse of the startup order.
        MessageHandler.getInstance().stop();
        this.server.close();
    }

    @Test
    public void groupPageListsTheServersParticipantsAndSearchFiltersThem() throws Exception {
        // Three participants are expected: the user and the two numbers passed here.
        String group = this.server.createGroup(SessionTestSupport.ME, "Trip", "111" + com.lanvedor.plus.Utils.getServerStringID(), "222" + com.lanvedor.plus.Utils.getServerStringID());
        // This single stored message is the source of the media count of "1" checked below.
        com.mivevia.data.MessageStore.getInstance().addMessage(ChatInfoTest.message(group, "GP1", 1, "111" + com.lanvedor.plus.Utils.getServerStringID()));
        final GroupChatInfo info = Robolectric.buildActivity(GroupChatInfo.class, new Intent().putExtra("gid", group)).setup().get();
        final android.widget.TextView mediaCount = (android.widget.TextView) info.findViewById(android.support.design.widget.e.vy);
        // Polls up to 500 times at 10 ms, about 5 seconds, until both the participants from the
        // server and the media count have arrived.
        for (int i = 0; i < 500 && (info.participantAdapter.getCount() < 3 || !"1".equals(mediaCount.getText().toString())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, info.participantAdapter.getCount());
        assertEquals("1", mediaCount.getText().toString());
        // the group's name, not known before, was asked for: it names the group's chat on the home
        ChatInfoTest.await(() -> "Trip".equals(ContactDisplayNames.getInstance().getDisplayName(info, null, group)));

        info.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_search));
        shadowOf(Looper.getMainLooper()).idle();
        // The search opens as the only fragment, so index 0 is that fragment.
        GroupParticipantsSearchFragment search = (GroupParticipantsSearchFragment) info.getSupportFragmentManager().getFragments().get(0);
        ((SearchView) search.getView().findViewById(android.support.design.widget.e.tK)).setQuery("+22", false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = (ListView) search.getView().findViewById(android.R.id.list);
        assertEquals(1, found.getAdapter().getCount());
        // Clicking the found entry starts an activity carrying that member's jid.
        found.performItemClick(null, 0, 0);
        assertEquals("222" + com.lanvedor.plus.Utils.getServerStringID(), shadowOf(info).getNextStartedActivity().getStringExtra("jid"));

        // Hiding the search removes its fragment and restores the full list of three.
        search.hideSearch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, info.participantAdapter.getCount());
        assertTrue(info.getSupportFragmentManager().getFragments().isEmpty());
    }
}
