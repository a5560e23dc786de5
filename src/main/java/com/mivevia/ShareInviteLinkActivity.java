/*
 * The layout is built in code, a text view above a share button. The activity then asks the
 * current XMPP session for the group's invite code on a background executor. The success callback
 * moves to the UI thread to store and show the code, while errors are only logged. Share does
 * nothing until a code has arrived.
 */
package com.mivevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Log;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.XmppProtocolSession;

import java.io.IOException;

/**
 * The invite link of the group in the "jid" extra: its code is asked of the chat server, shown, and
 * its share button sends it to another app (the link screen joins by it).
 */
public class ShareInviteLinkActivity extends Activity {
    TextView linkView;
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        this.linkView = new TextView(this);
        Button share = new Button(this);
        share.setText(R.string.share_invite_link);
        share.setOnClickListener(view -> {
            if (this.code != null) {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, this.code), null));
            }
        });
        layout.addView(this.linkView);
        layout.addView(share);
        setContentView(layout);
        String jid = getIntent().getStringExtra("jid");
        XmppProtocolSession session = MessageSender.getInstance().session;
        // With no session, the text stays empty and share never acts.
        if (session == null) {
            return;
        }
        AsyncExecutor.execute(() -> {
            try {
                // The code field is written on the UI thread, the same thread the share button
                // reads it from, so no lock is needed between them.
                session.sendGetInviteCode(jid, code -> runOnUiThread(() -> {
                    this.code = code;
                    this.linkView.setText(code);
                }), error -> Log.w("shareinvitelink/error " + error));
            } catch (IOException e) {
                Log.w("shareinvitelink/send " + e);
            }
        });
    }
}
