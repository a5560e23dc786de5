/*
 * Tests several mod screens, each on its own Robolectric activity or view: the heads-up hint, ad
 * web views, a date-then-time preference, and a group page that counts messages per member.
 * Outcomes are read from views, from shadows of started intents, loaded URLs and dialogs, or from
 * rows written to the messages table.
 */
package com.gb.atnfas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevia.GroupChatInfo;
import com.mivevia.data.DatabaseHelper;
import com.mivevia.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void headsUpHintSaysEnableAndOpensTheSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadsUP.class).putExtra("disable", true);
        HeadsUP disabled = Robolectric.buildActivity(HeadsUP.class, intent).setup().get();
        assertEquals("enable_headsup_notify_text3", ((TextView) disabled.findViewById(android.R.id.paste)).getText().toString());

        // Opened from the mod settings without the "disable" extra, the hint hides its copy view.
        // Its button3 then leads to the system notification settings for this package and closes
        // the hint.
        HeadsUP hint = (HeadsUP) Start.modSetting("heads_up");
        assertEquals(View.GONE, hint.findViewById(android.R.id.copy).getVisibility());
        hint.findViewById(android.R.id.button3).performClick();
        Intent settings = shadowOf(hint).getNextStartedActivity();
        // The action and the APP_PACKAGE extra are those of Android's app notification settings
        // screen.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(hint.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertTrue(hint.isFinishing());
    }

    @Test
    public void adPagesComeFromTheSettingOrTheAsset() {
        Context app = RuntimeEnvironment.getApplication();
        GB.prefs(app).edit().putString("host_www.ads-host.example", "http://127.0.0.1:9").commit();
        // The host preference redirects WebViewAds2 to the local address, keeping the path
        // /wp-content/uploads/ads.html.
        assertEquals("http://127.0.0.1:9/wp-content/uploads/ads.html", shadowOf(new WebViewAds2(app)).getLastLoadedUrl());
        assertEquals("file:///android_asset/zkker.html", shadowOf(new WebViewAds(app)).getLastLoadedUrl());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, WebViewAds2 falls back to its bundled GBWA.html asset.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("file:///android_asset/GBWA.html", shadowOf(new WebViewAds2(app)).getLastLoadedUrl());
    }

    @Test
    public void dateThenTimeReportsOneMoment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaDateTimePreference pref = new WaDateTimePreference(activity, null);
        // The list is final so the anonymous listener can add to it.
        final List<Object> changes = new ArrayList<>();
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                changes.add(value);
                return true;
            }
        });
        // The click opens a date dialog first; after it is confirmed, idling the looper brings up
        // the time dialog.
        pref.onClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, Calendar.MARCH, 4);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(13, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A single change is reported for both dialogs, as a Long of epoch milliseconds that
        // combines the chosen date and time.
        assertEquals(1, changes.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis((Long) changes.get(0));
        assertEquals(2030, at.get(Calendar.YEAR));
        assertEquals(4, at.get(Calendar.DAY_OF_MONTH));
        assertEquals(13, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
    }

    @Test
    public void groupPageCountsMessagesPerMember() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        String g = "1234-5678@g.us";
        // The rows are three messages from member a and one from b, plus three own messages with a
        // null remote_resource and key_from_me 1. Two of the own messages have server timestamp 5
        // and one has -1.
        String[][] rows = {{"a" + com.lanvedor.plus.Utils.getServerStringID(), "0", "0"}, {"a" + com.lanvedor.plus.Utils.getServerStringID(), "0", "0"}, {"a" + com.lanvedor.plus.Utils.getServerStringID(), "0", "0"},
                {"b" + com.lanvedor.plus.Utils.getServerStringID(), "0", "0"}, {null, "1", "5"}, {null, "1", "5"}, {null, "1", "-1"}};
        for (int i = 0; i < rows.length; i++) {
            String[] r = rows[i];
            // Each row gets its own key_id, "id" plus its index.
            db.execSQL("INSERT INTO messages (key_remote_jid, key_from_me, key_id, remote_resource, receipt_server_timestamp) VALUES (?, ?, ?, ?, ?)", new Object[]{g, r[1], "id" + i, r[0], r[2]});
        }
        Intent intent = new Intent(app, GroupChatInfo.class).putExtra("gid", g);
        GroupChatInfo info = Robolectric.buildActivity(GroupChatInfo.class, intent).setup().get();
        // A tap on the group name fills the members list with counts.
        info.findViewById(GB.getID("group_name", "id", info)).performClick();
        LinearLayout members = (LinearLayout) info.findViewById(GB.getID("members", "id", info));
        // The members are a, the own entry and b. Member a, with three messages, comes first.
        assertEquals(3, members.getChildCount());
        View first = members.getChildAt(0);
        assertEquals("a" + com.lanvedor.plus.Utils.getServerStringID(), ((TextView) first.findViewById(GB.getID("name_contact", "id", info))).getText().toString());
        assertEquals("3", ((TextView) first.findViewById(GB.getID("c", "id", info))).getText().toString());
        // own messages count only once the server has them
        View me = members.getChildAt(1);
        assertEquals("me", ((TextView) me.findViewById(GB.getID("name_contact", "id", info))).getText().toString());
        // Three own rows exist, but only the two with timestamp 5 count, so the count is 2.
        assertEquals("2", ((TextView) me.findViewById(GB.getID("c", "id", info))).getText().toString());
        // a second tap hides the counts
        info.findViewById(GB.getID("group_name", "id", info)).performClick();
        assertEquals(0, members.getChildCount());
    }
}
