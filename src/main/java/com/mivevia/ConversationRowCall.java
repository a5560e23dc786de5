/*
 * Shows a call row; a tap asks the enclosing Conversation screen to show call actions.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.protocol.Message2;

/**
 * The row of a call in the chat.
 */
public final class ConversationRowCall extends ChatRowContainer {
    public ConversationRowCall(Context context, Message2 message) {
        super(context, message);
    }

    /** A tap on the call: call back, in the same kind of call, or see the contact. */
    @Override
    public void onChildClick() {
        // A tap does nothing unless the row's context is a Conversation. The flag passed on tells
        // whether this message was a video call.
        if (getContext() instanceof Conversation) {
            ((Conversation) getContext()).showCallActions(com.lanvedor.voipcalling.Voip.isVideoCall(this.rowMessage));
        }
    }
}
