/*
 * Reads the reason and comments the feedback screen passed in and shows the account's phone
 * number. On tap, it sends a "remove" IQ over MessageSender's session. The server's response makes
 * onDeleted() run on the UI thread, where it deletes every chat, clears the registration storage
 * and restarts at Main in a fresh task. When there is no session, the tap only logs a warning, and
 * it can be pressed again.
 */
package com.mivevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.util.Log;
import com.mivevia.data.ChatCache;
import com.mivevia.data.MessageStore;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.ProtocolCallback;
import com.mivevia.protocol.ProtocolNode;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.registration.RegistrationManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The last step of deleting the account, with the "deleteReason" and "additionalComments" extras
 * that DeleteAccountFeedback chose. Its button asks the chat server to delete the account (over the
 * session MessageSender holds); once the server has, it forgets the own account and its chats on
 * this device and goes back to the start.
 */
public class DeleteAccountConfirmation extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_account_confirmation);
        // -1 when the extra is missing.
        final int reason = getIntent().getIntExtra("deleteReason", -1);
        // May be null; the request then carries no body.
        final String comments = getIntent().getStringExtra("additionalComments");
        ((TextView) findViewById(R.id.delete_account_number)).setText(JidRegistry.getInstance().getPhoneNumber());
        findViewById(R.id.delete_account_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("delete-account/reason " + reason + " comments " + comments);
                // Read at each tap, so a session made after the screen opened is still used.
                XmppProtocolSession session = MessageSender.getInstance().session;
                try {
                    if (session == null) {
                        throw new IOException("no session");
                    }
                    // The reason goes as a decimal string attribute, for example "2", and the
                    // comments as UTF-8 bytes in the node.
                    session.sendIq("set", "urn:xmpp:mivevia:account", null, new ProtocolNode("remove", ProtocolNode.attrs("reason", String.valueOf(reason)),
                            comments == null ? null : comments.getBytes(StandardCharsets.UTF_8)), new ProtocolCallback() {
                        @Override
                        public void onResponse(ProtocolNode node, String from) {
                            // The response node is not inspected; any response leads to onDeleted.
                            // runOnUiThread puts the view and activity work on the UI thread,
                            // whichever thread delivered the response.
                            runOnUiThread(DeleteAccountConfirmation.this::onDeleted);
                        }
                    });
                } catch (IOException e) {
                    Log.w("delete-account/send " + e);
                }
            }
        });
    }

    void onDeleted() {
        // Iterates a copy of the keys, so the loop is unaffected if deleteConversation removes
        // entries from chats.
        for (String jid : new ArrayList<>(ChatCache.INSTANCE.chats.keySet())) {
            MessageStore.getInstance().deleteConversation(jid, true);
        }
        RegistrationManager registration = RegistrationManager.getInstance();
        registration.sessionStorage.clear();
        registration.accountStorage.clear();
        registration.reset();
        // Clearing the task keeps Back from returning to the deleted account's screens.
        startActivity(new Intent(this, Main.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
