package com.mivevia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mivevia.predraw.PreDrawQueue;

/**
 * The chat with the "jid" extra.
 */
public class Conversation extends Activity {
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
}
