package com.mivevia;

import android.content.Intent;
import android.view.View;

import com.lanvedor.voipcalling.Voip;
import com.lanvedor.voipcalling.VoipActivityV2;

public final class ConversationVoipOpenListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationVoipOpenListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        String peerJid = Voip.getPeerJid();
        // With no current call peer the click does nothing. Otherwise the call screen opens for
        // that peer's jid.
        if (peerJid != null) {
            Intent intent = new Intent(conversation, VoipActivityV2.class);
            intent.putExtra("jid", peerJid);
            conversation.startActivity(intent);
        }
    }
}
