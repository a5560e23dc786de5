/*
 * Guards the camera attach button. When Conversation.isGroupSendBlocked reports true, the GB call
 * is made instead and onAttachCameraClick does not run.
 */
package com.mivevia;

import android.view.View;

import com.gb.atnfas.GB;

public final class ConversationGroupGuardTwoClickListener
implements View.OnClickListener
{
	private final Conversation conversation;

	public ConversationGroupGuardTwoClickListener(Conversation paramConversation)
	{
		this.conversation = paramConversation;
	}

	@Override
	public final void onClick(View view)
	{
		Conversation conversation = this.conversation;
		if(Conversation.isGroupSendBlocked(conversation)) {
			GB.MakeText(GB.msg_to_Groups_toast);
		} else {
			conversation.onAttachCameraClick();
		}
	}
}
