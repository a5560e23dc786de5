/*
 * Supplies per-sender message counts for group chats. getParticipantCounts queries the messages
 * table through the static helper, which setDbHelper must install first. showMessageCount copies
 * one sender's count from a GroupChatInfo's messageCounts map into a count view of the given row.
 * setGroupClickListener forwards row clicks to GB.handleGroupClick.
 */
package com.gb.atnfas;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.TextView;

import com.mivevia.GroupChatInfo;
import com.mivevia.data.ChatInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ChatStats {

    public static SQLiteOpenHelper db;

    public static void showMessageCount(String str, GroupChatInfo groupChatInfo, View view, ChatInfo chatInfo) {

        // str must not be null, since it is compared with equals before any lookup.
        TextView tv = (TextView) view.findViewById(getCountViewId(groupChatInfo));
        // A null map leaves the view untouched, so it keeps whatever visibility and text it had.
        if (groupChatInfo.messageCounts != null) {
            tv.setVisibility(View.VISIBLE);
            // Own messages are stored under a null sender
            if (str.equals("me")) {
                str = null;
            }
            // A missing sender shows 0. Example: with counts {null→12, a→5}, "me" looks up null
            // and shows 12, while chatInfo keeps its old messageCount because it is updated only
            // for named senders.
            if (groupChatInfo.messageCounts.get(str) == null) {
                tv.setText("0");
            } else {
                if (str != null) chatInfo.messageCount = String.valueOf(groupChatInfo.messageCounts.get(str));
                tv.setText(String.valueOf(groupChatInfo.messageCounts.get(str)));
            }
        }

    }

    public static void placeholder(ArrayList arrayList, int mediatype, View row) {
    }

    public static GroupChatInfo groupInfo;

    /**
     * Resolves the view id named "c" at runtime from the activity's package resources;
     * getIdentifier yields 0 when no such id exists.
     */
    public static int getCountViewId(Activity activity) {

        return activity.getResources().getIdentifier("c", "id", activity.getPackageName());

    }

    /**
     * Must run before getParticipantCounts, which reads db without checking it.
     */
    public static void setDbHelper(SQLiteOpenHelper dbHelper) {
        db = dbHelper;
    }

    // Number of messages per sender in the given chat, own delivered messages included
    public static LinkedHashMap<String, Integer> getParticipantCounts(String jid) {

        LinkedHashMap<String, Integer> hh = new LinkedHashMap<>();

        // The first SELECT counts rows per non-empty remote_resource; the second counts own
        // messages (key_from_me=1) whose receipt_server_timestamp isn't -1. ORDER BY applies to
        // the whole UNION, so rows arrive largest total first.
        String THIS_WITHER = "SELECT remote_resource, count(remote_resource) as total FROM messages WHERE key_remote_jid=? AND remote_resource!=\"\" GROUP BY remote_resource UNION SELECT remote_resource, count(key_from_me) as total FROM messages WHERE key_remote_jid=? AND key_from_me=1 And receipt_server_timestamp!=-1 GROUP BY remote_resource ORDER BY total DESC";
        // The jid fills both placeholders, one for each SELECT.
        Cursor this_cursor = db.getReadableDatabase().rawQuery(THIS_WITHER, new String[]{jid, jid});
        this_cursor.moveToFirst();

        // An empty result yields an empty map.
        if (this_cursor != null && this_cursor.getCount() > 0) {
            do {
                // LinkedHashMap keeps the descending order; a key returned by both SELECTs with
                // different totals keeps the later row's count.
                hh.put(this_cursor.getString(0), this_cursor.getInt(1));
            } while (this_cursor.moveToNext());
            this_cursor.close();
        } else {
            this_cursor.close();
        }
        return hh;
    }


    public static void setGroupClickListener(View view, final GroupChatInfo groupChatInfo) {
        // Replaces any earlier click listener on the view; the captured group is passed on each
        // click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GB.handleGroupClick(groupChatInfo);
            }
        });
    }

}
