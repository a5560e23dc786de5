/*
 * Reports the row's contact to the picker with an intent whose call_type extra is 1, through
 * ContactPicker.selectContact.
 */
package com.mivevia;

import com.mivevia.data.ChatInfo;

import android.content.Intent;
import android.view.View;

public final class ContactPickerVoiceCallClickListener
  implements View.OnClickListener
{
  private final ContactPicker.ContactPickerRowOwner owner;
  private final ChatInfo contact;
  
  public ContactPickerVoiceCallClickListener(ContactPicker.ContactPickerRowOwner paramContactPickerRowOwner, ChatInfo paramChatInfo)
  {
    this.owner = paramContactPickerRowOwner;
    this.contact = paramChatInfo;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    ContactPicker.ContactPickerRowOwner localContactPickerRowOwner = this.owner;
    ChatInfo localChatInfo = this.contact;
    Intent localIntent = new Intent();
    // The value 1 here and 2 in ContactPickerVideoCallClickListener are the only difference
    // between the intents the two listeners send.
    localIntent.putExtra("call_type", 1);
    localContactPickerRowOwner.picker.selectContact(localChatInfo, localIntent);
  }
}
