/*
 * Handles a choice from a four-item dialog about one chat. The clicked index picks one action:
 * open the conversation, launch through ConversationHelper, open or create a system contact, or
 * insert or edit a contact by phone number. The dialog is then dismissed. All collaborators arrive
 * through the constructor and are only read, so one instance can serve repeated clicks.
 */
package com.mivevia.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

import com.mivevia.ActivityTools;
import com.mivevia.ContactInfo;
import com.mivevia.Conversation;
import com.mivevia.ConversationHelper;
import com.mivevia.contact.ContactFormatter;
import com.mivevia.data.ChatInfo;
import com.lanvedor.util.Log;

public final class ContactOptionsClickListener implements DialogInterface.OnClickListener {
    final private Activity activity;
    final private ChatInfo chat;
    final private ConversationHelper conversationHelper;
    final private ActivityTools contactActions;
    final private ContactFormatter contactHelper;
    /**
     * Only index 3 uses phoneNumber; index 2 formats the number from the chat instead.
     */
    final private String phoneNumber;

    public ContactOptionsClickListener(Activity activity, ChatInfo chat, ConversationHelper conversationHelper, ContactFormatter contactHelper, ActivityTools contactActions, String phoneNumber) {
        this.activity = activity;
        this.chat = chat;
        this.conversationHelper = conversationHelper;
        this.contactHelper = contactHelper;
        this.contactActions = contactActions;
        this.phoneNumber = phoneNumber;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        ChatInfo chat = this.chat;
        ConversationHelper conversationHelper = this.conversationHelper;
        ActivityTools contactActions = this.contactActions;
        String phoneNumber = this.phoneNumber;
        switch (which) {
            case 0: {
                activity.startActivity(Conversation.intentForChat(activity, chat));
                break;
            }
            case 1: {
                conversationHelper.launch(chat, activity, (Integer) 11, false);
                break;
            }
            case 2: {
                // A chat that already has a system name opens the existing contact and skips
                // creating a new one.
                if (chat.getSystemName() != null) {
                    ContactInfo.open(chat, activity, null);
                    break;
                }
                String number = ContactFormatter.format(chat);
                Intent intent = new Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI);
                if (chat.hasName()) {
                    intent.putExtra("name", chat.getName());
                }
                intent.putExtra("phone", number);
                // Pinning the intent to the resolved component turns a missing contacts app into a
                // null component. That case is reported through showError instead of starting the
                // activity.
                intent.setComponent(intent.resolveActivity(activity.getPackageManager()));
                if (intent.getComponent() == null) {
                    Log.i("groupchatrecentlocations/context system contact list could not found");
                    contactActions.showError();
                    break;
                }
                // The result of the new-contact screen comes back to the activity under request
                // code 10.
                activity.startActivityForResult(intent, 10);
                break;
            }
            case 3: {
                Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
                intent.setType("vnd.android.cursor.item/contact");
                intent.putExtra("phone", phoneNumber);
                intent.putExtra("phone_type", 2);
                intent.setFlags(524288);
                activity.startActivityForResult(intent, 11);
                break;
            }
        }
        // Dismissal runs after every branch, including the error path and any index outside 0 to
        // 3.
        dialog.dismiss();
    }
}
