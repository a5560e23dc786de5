/*
 * Tests the CustomChats list of chats that have their own privacy or notification settings. The
 * list is built from flags in the GBMods_Privacy and custom_notify preference files, each keyed by
 * a prefix plus the jid. Tapping a row opens the matching settings screen. The static GB.IsGB
 * works as a gate: "GB" lets clicks through and "g" stops them. Each test sets the static and the
 * preferences before the list is opened.
 */
package com.gb.atnfas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevia.SettingsJidNotificationActivity;
import com.mivevia.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CustomChatsTest {

    /**
     * Passes the list kind as the "type" extra, "p" for privacy chats and "n" for notification
     * chats, with "toast" set to true.
     */
    private static ActivityController<CustomChats> open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomChats.class).putExtra("type", type).putExtra("toast", true);
        return Robolectric.buildActivity(CustomChats.class, intent).setup();
    }

    @Test
    public void listsTwoPrivacyChatsAndOpensOne() {
        GB.IsGB = "GB";
        Context app = RuntimeEnvironment.getApplication();
        // the two chats set to custom privacy, the way GBPrivacy sets them
        GBPrivacy privacy = Robolectric.buildActivity(GBPrivacy.class, new Intent(app, GBPrivacy.class).putExtra("jid", "34600000001" + com.lanvedor.plus.Utils.getServerStringID())).setup().get();
        // The first child of the content root holds the option views; clicking the first one turns
        // on custom privacy for the jid the screen was opened with.
        android.view.ViewGroup boxes = (android.view.ViewGroup) ((android.view.ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        boxes.getChildAt(0).performClick();
        // A group is switched on and a second contact switched off, so exactly two chats qualify.
        app.getSharedPreferences("GBMods_Privacy", Context.MODE_PRIVATE).edit()
                .putBoolean("use_privacy_jid_1234-5678@g.us", true).putBoolean("use_privacy_jid_34600000002" + com.lanvedor.plus.Utils.getServerStringID(), false).commit();

        CustomChats chats = (CustomChats) Start.modSetting("custom_chats");
        ListView list = (ListView) chats.findViewById(GB.getID("gb_listview", "id", chats));
        // populateItems makes the ListView create its child views, so getChildAt returns rows.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(GB.getID("name_contact", "id", chats))).getText().toString());
        }
        // A phone jid is shown as "+" plus the number, and a group as the part before "@g.us".
        assertEquals(new HashSet<>(java.util.Arrays.asList("+34600000001", "1234-5678")), names);

        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(chats).getNextStartedActivity();
        assertEquals(GBPrivacy.class.getName(), open.getComponent().getClassName());
        String jid = open.getStringExtra("jid");
        // The jid passed on is also kept in GB.object_jid, and the list closes after opening it.
        assertEquals(jid, GB.object_jid.jid);
        assertTrue(chats.isFinishing());
    }

    @Test
    public void theGateKeepsClicksFromOpeningAnything() {
        // With "g" instead of "GB" the gate is closed: the click starts nothing and the list stays
        // open.
        GB.IsGB = "g";
        RuntimeEnvironment.getApplication().getSharedPreferences("GBMods_Privacy", Context.MODE_PRIVATE).edit()
                .putBoolean("use_privacy_jid_34600000001" + com.lanvedor.plus.Utils.getServerStringID(), true).commit();
        CustomChats chats = (CustomChats) Start.modSetting("custom_chats");
        ListView list = (ListView) chats.findViewById(GB.getID("gb_listview", "id", chats));
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(chats).getNextStartedActivity());
        assertFalse(chats.isFinishing());
    }

    @Test
    public void notificationChatsOpenWithTheRequestOfTheirKind() {
        GB.IsGB = "GB";
        RuntimeEnvironment.getApplication().getSharedPreferences("custom_notify", Context.MODE_PRIVATE).edit()
                .putBoolean("jid_use_custom_1234-5678@g.us", true).commit();
        CustomChats chats = open("n").get();
        ListView list = (ListView) chats.findViewById(GB.getID("gb_listview", "id", chats));
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        ShadowActivity.IntentForResult started = shadowOf(chats).getNextStartedActivityForResult();
        assertEquals(SettingsJidNotificationActivity.class.getName(), started.intent.getComponent().getClassName());
        // A notification chat opens SettingsJidNotificationActivity for a result with request code
        // 16.
        assertEquals(16, started.requestCode);
    }

    @Test
    public void disableAllTurnsCustomPrivacyOff() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("GBMods_Privacy", Context.MODE_PRIVATE).edit()
                .putBoolean("use_privacy_jid_34600000001" + com.lanvedor.plus.Utils.getServerStringID(), true).commit();
        CustomChats chats = open("p").get();
        // A RoboMenuItem carrying the menu id stands in for choosing the item, with no menu
        // inflated.
        chats.onOptionsItemSelected(new RoboMenuItem(GB.getID("disable_all_customchats", "id", chats)));
        assertEquals(0, chats.getPrivacyChats().size());
    }
}
