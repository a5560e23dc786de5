package com.mivevia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mivevia.predraw.PreDrawQueue;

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

    /** The stages of its opening; PreDrawQueue records the first draw in it. */
    public final ConversationTimings timings = new ConversationTimings();
    /** Whether this is the screen made again after a configuration change. */
    public boolean isRecreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isRecreated = savedInstanceState != null;
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("jid"));
        setContentView(title);
        // Its content is ready now: the first draw is the time to report, once it is done.
        PreDrawQueue firstDraw = new PreDrawQueue(getWindow());
        firstDraw.pending.add(new PreDrawQueue.PendingUpdate(this));
        getWindow().getDecorView().post(firstDraw.flusher::flush);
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
