/*
 * Lists the chats that have a per-chat setting switched on, and opens that chat's settings screen
 * when a row is tapped. The "type" intent extra picks the mode. "p" reads one preferences file and
 * keeps true keys containing "use_privacy_jid"; any other value reads another file and keeps true
 * keys containing "jid_use_custom". getCurrentChats picks the filter for the current mode, and the
 * adapter, the empty-list hint and the menu all go through it. A tap matches its row by position
 * against a fresh query of the same filter. The static active flag is set in onCreate and cleared
 * on back.
 */
package com.gb.atnfas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivevia.BaseActivity2;
import com.mivevia.SettingsJidNotificationActivity;
import com.mivevia.data.JidFactory;
import com.lanvedor.util.MirroredInsetDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomChats extends BaseActivity2 implements MethodPrivacy {
    public static String[] name_tabs = {"Privacy", "Notifications"};
    /**
     * Static, so one value is shared by every instance; onCreate sets it and only onBackPressed
     * clears it.
     */
    public static boolean active = false;
    ListView listView;
    /**
     * Defaults to false, so a launch without the "type" extra shows notification chats.
     */
    boolean privacyMode;
    /**
     * Assigned in onCreate from privacyMode; both filter methods read it, so neither may run
     * before onCreate sets it.
     */
    SharedPreferences prefs;
    int index = 0;
    CustomPrivacyView adapter;

    @Override
    public List<PrefEntry> getPrivacyChats() {
        // getAll gives every entry in the file, and toString turns each value into text, so a
        // stored boolean true becomes "true" and passes the check below.
        Map<String, ?> prefsMap = prefs.getAll();
        List<PrefEntry> arr = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            PrefEntry pref = new PrefEntry();
            pref.key = entry.getKey();
            pref.value = entry.getValue().toString();
            // contains, not startsWith, so the marker may appear anywhere in the key; e.g.
            // "use_privacy_jid_X" stored as true is kept, and the same key stored as false is
            // dropped.
            if (pref.key.contains("use_privacy_jid") && pref.value.equals("true"))
                arr.add(pref);
        }
        return arr;
    }

    @Override
    public List<PrefEntry> getNotificationChats() {
        Map<String, ?> prefsMap = prefs.getAll();
        List<PrefEntry> arr = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            PrefEntry pref = new PrefEntry();
            pref.key = entry.getKey();
            pref.value = entry.getValue().toString();
            // Same rule as the privacy filter, with the "jid_use_custom" marker.
            if (pref.key.contains("jid_use_custom") && pref.value.equals("true"))
                arr.add(pref);
        }
        return arr;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        active = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GB.getID("privacy_listview", "layout", this));
        active = true;
        Intent i = getIntent();
        // Without the extra, privacyMode keeps its default false.
        if (i.hasExtra("type")) {
            if (i.getStringExtra("type").equals("p")) {
                privacyMode = true;
            } else {
                privacyMode = false;
            }
        }
        listView = (ListView) findViewById(GB.getID("gb_listview", "id", this));
        // The file opened here decides which keys exist, and privacyMode decides which filter runs
        // on them.
        if (privacyMode)
            prefs = getSharedPreferences("GBMods_Privacy", MODE_PRIVATE);
        else
            prefs = getSharedPreferences("custom_notify", MODE_PRIVATE);

        String[] listItems = new String[(getPrivacyChats().size())];
        for (int k = 0; k < listItems.length; k++) {
            listItems[k] = (getPrivacyChats().get(k)).key;
        }

        // The adapter gets the list built at this moment and is not rebuilt later, so preference
        // changes made while the screen is shown do not refresh its rows.
        adapter = new CustomPrivacyView(this, getCurrentChats());
        listView.setAdapter(adapter);
        listView.setDivider(new MirroredInsetDrawable(ContextCompat.getDrawable(this, GB.getID("conversations_list_divider", "drawable", this))));
        // The "toast" extra asks for a hint when nothing is listed; when GB.getLanguage() is true
        // one text serves both modes, otherwise the text depends on the mode.
        if (i.hasExtra("toast")) {
            if (getCurrentChats().size() == 0) {
                if (GB.getLanguage()) {
                    GB.ShowToast("لم تقم بتخصيص اي محادثة بعد!", this);
                } else {
                    if (privacyMode)
                        GB.ShowToast("Enable Custom Privacy for any Conatct and it will show up here", this);
                    else
                        GB.ShowToast("Enable Custom Notifactions for any Conatct and it will show up here", this);
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes a new query of the same filter, so it names the adapter's
                // row only while the preferences and their iteration order are as they were when
                // the adapter was built.
                if (privacyMode) {
                    // Taps do nothing unless GB.IsGB equals "GB".
                    if (GB.IsGB.equals("GB")) {
                        String userText = (getPrivacyChats().get(position)).key;
                        // Stripping the prefix leaves the JID, e.g. "use_privacy_jid_X" becomes
                        // "X"; it is parsed into GB.object_jid and also sent as the "jid" extra.
                        String jid = userText.replace("use_privacy_jid_", "");
                        GB.object_jid = JidFactory.getInstance().parse(jid);
                        Intent intent = new Intent(CustomChats.this, GBPrivacy.class);
                        intent.putExtra("notifyAll", true);
                        intent.putExtra("jid", jid);
                        startActivity(intent);
                        // Finishing right after the launch takes this screen off the back stack.
                        finish();
                    }
                } else {
                    if (GB.IsGB.equals("GB")) {
                        String userText = (getNotificationChats().get(position)).key;
                        String jid = userText.replace("jid_use_custom_", "");
                        JidFactory.getInstance();
                        GB.object_jid = JidFactory.getInstance().parse(jid);

                        Intent intent = new Intent(CustomChats.this, SettingsJidNotificationActivity.class);
                        intent.putExtra("jid", jid);
                        // Keys containing "net" start the notification screen with request code
                        // 12, all others with 16.
                        if((getNotificationChats().get(position)).key.contains("net"))
                            startActivityForResult(intent, 12);
                        else
                            startActivityForResult(intent, 16);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only privacy mode has a menu. Its first item is disabled when no chat is listed, and
        // that count is taken when the menu is created.
        if (privacyMode) {
            getMenuInflater().inflate(GB.getID("custom_chats", "menu", this), menu);
            if (getCurrentChats().size() == 0) {
                menu.getItem(0).setEnabled(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (privacyMode) {
            if (id == GB.getID("disable_all_customchats", "id", this)) {
                // Receives the privacy preferences file; the list shown is not reloaded here.
                GB.disableAllCustomChats(prefs, this);
            }
        }
        Log.d("CustomChats", "onOptionsItemSelected() called with: item = [" + item + "]");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public List<PrefEntry> getCurrentChats() {
        // The single switch between the two filters, used by the adapter, the hint and the menu.
        return privacyMode ? getPrivacyChats() : getNotificationChats();
    }
}
