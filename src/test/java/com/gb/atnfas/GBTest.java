/*
 * Checks static GB helpers. A chat's own privacy setting overrides the global hide-status switch
 * for receipts. The archive filter keeps only archived chats that still exist. A host preference
 * rewrites fixed server URLs.
 */
package com.gb.atnfas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivevia.data.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GBTest {

    @Test
    public void statusReceiptFollowsTheChatsOwnPrivacyBeforeTheGlobalSwitch() {
        Context app = RuntimeEnvironment.getApplication();
        String a = "34600000001" + com.lanvedor.plus.Utils.getServerStringID();
        GB.prefs(app).edit().putBoolean("hide_status", true).commit();
        // The global switch is on and the chat has no setting of its own, so its status is hidden.
        assertTrue(GB.getHideStatus(a));
        app.getSharedPreferences("GBMods_Privacy", Context.MODE_PRIVATE).edit().putBoolean("use_privacy_jid_" + a, true).commit();
        // Once custom privacy is on for the chat, its own hide_status_ flag decides; while that
        // flag is absent the status is not hidden.
        assertFalse(GB.getHideStatus(a));
        app.getSharedPreferences("GBMods_Privacy", Context.MODE_PRIVATE).edit().putBoolean("hide_status_" + a, true).commit();
        assertTrue(GB.getHideStatus(a));
    }

    @Test
    public void archiveKeepsOnlyChatsThatExist() {
        ArrayList<String> archived = new ArrayList<>(Arrays.asList("a" + com.lanvedor.plus.Utils.getServerStringID(), "gone" + com.lanvedor.plus.Utils.getServerStringID(), "g@g.us"));
        // The current chats mix a ChatInfo and a plain jid string, and both count. "gone" is
        // dropped, and the kept list follows the order of the archived list.
        ArrayList kept = GB.filterArchived(Arrays.asList(new ChatInfo("g@g.us"), "a" + com.lanvedor.plus.Utils.getServerStringID()), archived);
        assertEquals(Arrays.asList("a" + com.lanvedor.plus.Utils.getServerStringID(), "g@g.us"), kept);
    }

    @Test
    public void serverAddressesFollowTheirSetting() {
        String fixed = "https://themes.example/wp-content/uploads/Themes/themes.xml";
        assertEquals(fixed, GB.url(fixed));
        GB.prefs(RuntimeEnvironment.getApplication()).edit().putString("host_themes.example", "http://127.0.0.1:8000").commit();
        assertEquals("http://127.0.0.1:8000/wp-content/uploads/Themes/themes.xml", GB.url(fixed));
    }
}
