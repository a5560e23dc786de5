package com.mivevia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The chat with the "jid" extra.
 */
public class Conversation extends Activity {
    public static Intent intentForJid(Context context, String jid) {
        return new Intent(context, Conversation.class).putExtra("jid", jid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("jid"));
        setContentView(title);
    }
}
