/*
 * Drives the group member picker through Robolectric. The create-group banner on a bare activity
 * launches the picker, and a preset intent starts it with ANN already chosen. Row clicks then try
 * to add members up to the participant limit. Shared singletons are set first: display names in
 * the chat store, BOB in the block list, and the limit in AppSettings. The block list and the
 * limit are put back at the end, so later tests in the same process see them as before.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mivevia.data.BlockList;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewGroupTest {
    /**
     * The four jids differ only in the character at index 7, which the test copies into each
     * display name.
     */
    private static final String ANN = "15550101" + com.lanvedor.plus.Utils.getServerStringID(), BOB = "15550102" + com.lanvedor.plus.Utils.getServerStringID(),
            CAT = "15550103" + com.lanvedor.plus.Utils.getServerStringID(), DAN = "15550104" + com.lanvedor.plus.Utils.getServerStringID();

    @Test
    public void picksMembersUpToTheLimitRefusesBlockedOnesAndKeepsThePreselected() throws Exception {
        for (String jid : Arrays.asList(ANN, BOB, CAT, DAN)) {
            // Index 7 is the number's last digit, so ANN gets "name 1", BOB "name 2", CAT "name 3"
            // and DAN "name 4".
            ChatDataStore.getInstance().getChatInfo(jid).displayName = "name " + jid.charAt(7);
        }
        BlockList.getInstance().blocked.add(BOB);
        // Expected outcome under this limit: ANN stays from the preset, BOB is refused as blocked,
        // CAT is added, and DAN is refused, so two members end up chosen.
        AppSettings.maxGroupParticipants = 3;

        // the home's create-group banner opens the picker
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new CreateGroupBanner(home).findViewById(R.id.create_group_banner).performClick();
        assertEquals(NewGroup.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The preset list travels in the intent taken from the home's started-activity queue just
        // below, and the picker is built from that intent.
        NewGroup.startWithContacts(home, 4, Arrays.asList(ANN));
        Intent intent = shadowOf(home).getNextStartedActivity();
        final NewGroup picker = Robolectric.buildActivity(NewGroup.class, intent).setup().get();
        // other tests' chats may be listed too
        ChatInfoTest.await(() -> picker.contacts.size() >= 4 && picker.adapter.getCount() == picker.contacts.size());
        assertEquals(Arrays.asList(ANN), picker.getSelectedJids());

        ListView list = picker.getListView();
        click(list, BOB);
        click(list, CAT);
        click(list, DAN);
        // The order matches the order of acceptance: the preselected ANN first, then CAT.
        assertEquals(Arrays.asList(ANN, CAT), picker.getSelectedJids());
        assertFalse(chat(list, BOB).selected);
        assertFalse(chat(list, DAN).selected);
        assertTrue(chat(list, CAT).selected);

        // The fab ends the picker with RESULT_OK and returns the chosen jids in the "contacts"
        // extra.
        picker.findViewById(R.id.fab).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(ANN, CAT), shadowOf(picker).getResultIntent().getStringArrayListExtra("contacts"));
        // Restores the shared block list and the default limit of 256 for other tests.
        BlockList.getInstance().blocked.remove(BOB);
        AppSettings.maxGroupParticipants = 256;
    }

    /**
     * Scans the list's adapter items for the ChatInfo with this jid so its selected flag can be
     * checked. Throws an AssertionError naming the jid when no row matches.
     */
    private static ChatInfo chat(ListView list, String jid) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((ChatInfo) list.getItemAtPosition(i)).jid.equals(jid)) {
                return (ChatInfo) list.getItemAtPosition(i);
            }
        }
        throw new AssertionError(jid);
    }

    /**
     * Clicks every row whose jid matches, passing a null view and the position as both position
     * and id. A jid with no row is skipped without failing.
     */
    private static void click(ListView list, String jid) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((ChatInfo) list.getItemAtPosition(i)).jid.equals(jid)) {
                list.performItemClick(null, i, i);
            }
        }
    }
}
