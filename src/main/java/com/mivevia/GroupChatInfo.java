package com.mivevia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gb.atnfas.ChatStats;
import com.gb.atnfas.GB;
import com.mivevia.data.ChatInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group's page, opened for the "gid" extra. A tap on its header shows or hides how many
 * messages each member sent.
 */
public class GroupChatInfo extends Activity {
    public String jid;
    public LinkedHashMap<String, Integer> messageCounts;
    private LinearLayout members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GB.getlayout("group_chat_info", this));
        this.jid = getIntent().getStringExtra("gid");
        ((TextView) findViewById(GB.getID("group_name", "id", this))).setText(this.jid);
        this.members = (LinearLayout) findViewById(GB.getID("members", "id", this));
        ChatStats.setGroupClickListener(findViewById(GB.getID("group_name", "id", this)), this);
    }

    // One row per sender while the counts are loaded; own messages stand under "me".
    public void showCounts() {
        this.members.removeAllViews();
        if (this.messageCounts == null) {
            return;
        }
        for (Map.Entry<String, Integer> e : this.messageCounts.entrySet()) {
            View row = getLayoutInflater().inflate(GB.getlayout("group_member_row", this), this.members, false);
            String sender = e.getKey() == null ? "me" : e.getKey();
            ((TextView) row.findViewById(GB.getID("name_contact", "id", this))).setText(sender);
            ChatStats.showMessageCount(sender, this, row, new ChatInfo(e.getKey()));
            this.members.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
