package com.mivevia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The chat with the "jid" extra.
 */
public class Conversation extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("jid"));
        setContentView(title);
    }
}
