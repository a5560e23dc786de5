package com.mivevia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The chat with the "jid" extra.
 */
public class Conversation extends Activity {
    private static final Tracker tracker = new Tracker();

    /** Which chat is on screen; its new messages are read at once. */
    public static final class Tracker {
        volatile String openJid;

        public boolean isOpen(String jid) {
            return jid != null && jid.equals(this.openJid);
        }
    }

    public static Tracker getTracker() {
        return tracker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("jid"));
        setContentView(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.openJid = getIntent().getStringExtra("jid");
    }

    @Override
    protected void onPause() {
        super.onPause();
        tracker.openJid = null;
    }
}
