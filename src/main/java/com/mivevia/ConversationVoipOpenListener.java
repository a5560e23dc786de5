package com.mivevia;

import android.view.View;

import com.lanvedor.voipcalling.Voip;
import com.mivevia.data.ChatDataStore;

public final class ConversationVoipOpenListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationVoipOpenListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        String peerJid = Voip.getPeerJid();
        // With no current call peer the click does nothing. Otherwise the call goes on with that
        // peer through the chat's call helper, as the chat's call buttons start one.
        if (peerJid != null) {
            new ChatActionHelper().performAction(ChatDataStore.getInstance().getChatInfo(peerJid), conversation, Integer.valueOf(8), false, false);
        }
    }
}
