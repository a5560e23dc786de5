/*
 * onCreate reads the group jid, binds the participant list and sends a group-info request on a
 * background executor. The answer comes back through runOnUiThread into showInfo, which sets the
 * subject as title, stores the participant set in ContactSettings, calls
 * GroupStatusNotifier.notifyGroupChanged and refills the adapter. showCounts rebuilds the
 * per-sender rows from messageCounts and draws them only once that map is set.
 * ParticipantComparator orders ChatInfo members for display.
 */
package com.mivevia;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gb.atnfas.ChatStats;
import com.gb.atnfas.GB;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Log;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.ChatInfo;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.GroupInfoCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group's page, opened for the "gid" extra. A tap on its header shows or hides how many
 * messages each member sent. Its participants come from the chat server; a tap on one opens
 * their chat, and its search action filters them (GroupParticipantsSearchFragment).
 */
public class GroupChatInfo extends ChatInfoActivity {
    public String jid;
    /**
     * Sender jid to count, kept in insertion order so the rows follow the order the counts were
     * put in; null leaves the section empty.
     */
    public LinkedHashMap<String, Integer> messageCounts;
    private LinearLayout members;
    public ArrayAdapter<Participant> participantAdapter;
    private ListView participants;

    /**
     * A row of the participant list; it is searched by the name it shows.
     */
    public static final class Participant {
        public final String jid;
        final String name;

        Participant(String jid, String name) {
            this.jid = jid;
            this.name = name;
        }

        /**
         * The simple_list_item_1 rows display this text.
         */
        @Override
        public String toString() {
            return this.name;
        }
    }

    /** Opens the page of a group. */
    public static void open(com.mivevia.data.ChatInfo group, android.app.Activity activity, android.support.v4.app.ActivityOptionsCompat options) {
        // circular_transition is true exactly when options are passed; with no options the
        // activity starts with no extra bundle.
        android.content.Intent intent = new android.content.Intent(activity, GroupChatInfo.class).putExtra("gid", group.jid).putExtra("circular_transition", options != null);
        activity.startActivity(intent, options == null ? null : options.toBundle());
    }

    @Override
    public String getJid() {
        return this.jid;
    }

    @Override
    protected MediaCard.MediaCardListener getSeeMoreListener() {
        // Opens MediaGallery for this group's jid.
        return () -> startActivity(new android.content.Intent(this, MediaGallery.class).putExtra("jid", this.jid));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GB.getlayout("group_chat_info", this));
        // The jid read here also stands as the title until showInfo replaces it with the subject.
        this.jid = getIntent().getStringExtra("gid");
        ((TextView) findViewById(GB.getID("group_name", "id", this))).setText(this.jid);
        this.members = (LinearLayout) findViewById(GB.getID("members", "id", this));
        ChatStats.setGroupClickListener(findViewById(GB.getID("group_name", "id", this)), this);
        this.participants = (ListView) findViewById(R.id.group_participants);
        this.participantAdapter = new ArrayAdapter<Participant>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The tag is set on every bind, so a recycled row never keeps a former
                // participant.
                View row = super.getView(position, convertView, parent);
                row.setTag(getItem(position));
                return row;
            }
        };
        this.participants.setAdapter(this.participantAdapter);
        this.participants.setOnItemClickListener(new ParticipantItemClickListener(this));
        loadMedia();
        MessageHandler.requestGroupMetadata(this.jid);
        AsyncExecutor.execute(() -> {
            try {
                // requireSession can throw IOException, which is only logged; the page then keeps
                // the jid as title and an empty list.
                MessageSender.getInstance().requireSession().sendGetGroupInfo(this.jid, new GroupInfoCallback() {
                    @Override
                    public void onGroupInfo(String jid, String creator, String subject, Map<String, String> params, Map<String, String> participants) {
                        // showInfo touches views, so it is posted to the UI thread.
                        runOnUiThread(() -> showInfo(subject, participants));
                    }

                    @Override
                    public void onError(int code) {
                        // An error is only logged, leaving the page as onCreate set it.
                        Log.w("groupinfo/error " + code);
                    }
                });
            } catch (IOException e) {
                Log.w("groupinfo/send " + e);
            }
        });
    }

    void showInfo(String subject, Map<String, String> participants) {
        ((TextView) findViewById(GB.getID("group_name", "id", this))).setText(subject);
        // Only the map's keys, the participant jids, are read here.
        ContactSettings.getInstance().participants.put(this.jid, new GroupParticipants(participants.keySet()));
        GroupStatusNotifier.INSTANCE.notifyGroupChanged(this.jid);
        // Cleared first so a second answer replaces the list instead of duplicating it; rows
        // follow the map's iteration order.
        this.participantAdapter.clear();
        for (String participant : participants.keySet()) {
            this.participantAdapter.add(new Participant(participant, ContactDisplayNames.getInstance().getDisplayName(this, null, participant)));
        }
    }

    /**
     * The list whose rows carry their participant as tag.
     */
    public ViewGroup getListContainer() {
        return this.participants;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the menu shown.
        menu.add(0, R.id.menuitem_search, 0, R.string.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuitem_search) {
            // The search fragment covers the content view and sits on the back stack, so Back
            // removes it and returns to the list.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupParticipantsSearchFragment())
                    .addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // One row per sender while the counts are loaded; own messages stand under "me".
    public void showCounts() {
        // Cleared first, so repeated calls redraw instead of stacking rows.
        this.members.removeAllViews();
        if (this.messageCounts == null) {
            return;
        }
        for (Map.Entry<String, Integer> e : this.messageCounts.entrySet()) {
            View row = getLayoutInflater().inflate(GB.getlayout("group_member_row", this), this.members, false);
            // The null key gets the label "me", but ChatInfo still receives the null jid.
            String sender = e.getKey() == null ? "me" : e.getKey();
            ((TextView) row.findViewById(GB.getID("name_contact", "id", this))).setText(sender);
            ChatStats.showMessageCount(sender, this, row, new ChatInfo(e.getKey()));
            this.members.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Orders members by shown name, blocked members last. */
    public static final class ParticipantComparator implements java.util.Comparator<ChatInfo> {
        private final android.content.Context context;
        private final com.mivevia.data.BlockList blockList;
        private final ContactDisplayNames names;

        public ParticipantComparator(android.content.Context context, com.mivevia.data.BlockList blockList, ContactDisplayNames names) {
            this.context = context;
            this.blockList = blockList;
            this.names = names;
        }

        @Override
        public int compare(ChatInfo a, ChatInfo b) {
            // Boolean.compare puts false before true, so unblocked members come first; ties fall
            // to case-insensitive display names, so "alice" precedes "Bob" while a blocked "Aaron"
            // still comes after both.
            int blocked = Boolean.compare(this.blockList.isBlocked(a.jid), this.blockList.isBlocked(b.jid));
            return blocked != 0 ? blocked : this.names.getDisplayName(this.context, a).compareToIgnoreCase(this.names.getDisplayName(this.context, b));
        }
    }
}
