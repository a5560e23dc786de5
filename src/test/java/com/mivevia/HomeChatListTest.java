/*
 * Stores one message each in two chats on a reset store, opens the home screen and finds the
 * chat-list fragment among its fragments. It selects both chats with a long press followed by a
 * tap. A listener registered on MessageNotifier records the cleared chats, and after the delete
 * action is confirmed the test checks that both chats were cleared, that a toast counted them and
 * that selection mode has ended.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.mivevia.data.MessageStore;
import com.mivevia.data.StoreTestSupport;
import com.mivevia.protocol.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home's chat list: a long press selects chats, and its delete action deletes them after dialog 13. */
@RunWith(RobolectricTestRunner.class)
public class HomeChatListTest {
    @Test
    public void deletesTheSelectedChatsAfterAsking() throws Exception {
        StoreTestSupport.reset();
        // Deleting the database file as well as resetting the store means the home screen lists
        // only the two chats added below.
        RuntimeEnvironment.getApplication().deleteDatabase("msgstore.db");
        for (String jid : new String[]{"15550001" + com.lanvedor.plus.Utils.getServerStringID(), "15550002" + com.lanvedor.plus.Utils.getServerStringID()}) {
            // The id is "M" plus the eighth character of the jid, "1" or "2", so the two message
            // ids differ.
            Message2 m = ChatInfoTest.message(jid, "M" + jid.charAt(7), 0, null);
            m.setData("hi");
            MessageStore.getInstance().addMessage(m);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ConversationsFragment chats = null;
        // Scans every fragment and keeps the last ConversationsFragment found; chats stays null if
        // there is none.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            chats = f.getClass() == ConversationsFragment.class ? (ConversationsFragment) f : chats;
        }
        ListView list = chats.getListView();
        // A long press at position 1 starts selection, and the tap below adds position 2.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // while selecting, a tap selects too instead of opening the chat
        chats.onListItemClick(list, null, 2, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(2, chats.selectedChats.size());

        final java.util.Set<String> deleted = new java.util.HashSet<>();
        com.mivevia.data.MessageNotifier.INSTANCE.register(new com.mivevia.data.MessageListener() {
            @Override
            public void onChatCleared(String jid) {
                deleted.add(jid);
            }
        });
        // The delete item runs from the selection mode's menu, and it opens the confirmation
        // dialog.
        chats.selectionMode.getMenu().performIdentifierAction(R.id.menuitem_delete_chats, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("15550001" + com.lanvedor.plus.Utils.getServerStringID(), "15550002" + com.lanvedor.plus.Utils.getServerStringID())), deleted);
        // The toast starts with the count of deleted chats, 2.
        assertEquals("2 deleteChatsPlural", ShadowToast.getTextOfLatestToast());
        // Finishing the delete ends selection and clears selectionMode.
        assertNull(chats.selectionMode);
    }
}
