/*
 * Loads the list's ChatInfo from the "jid" extra before the superclass's onCreate runs. Recipients
 * come from ContactSettings' participant map, and showRecipients reloads the title, rows and count
 * after each rename or removal. Removing a recipient replaces the list's GroupParticipants with a
 * new one built from the rest. Deleting removes the map entry and the list's messages. Context
 * menu items act on selectedContact.
 */
package com.mivevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.common.ui.util.PluralIds;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.mivevia.data.MessageStore;

import java.util.ArrayList;

/**
 * A broadcast list's info screen, opened for the "jid" extra: its name, media and recipients. A
 * tap on a recipient offers its chat or its removal; the list's name, its messages and the list
 * itself are changed through dialogs 2 (name), 3 (clear), 4 (delete) and 6 (the last recipient
 * stays).
 */
public class ListChatInfo extends ChatInfoActivity {
    public ChatInfo contact;
    /**
     * The recipient that the context menu acts on; while it is null the menu stays empty.
     */
    public ChatInfo selectedContact;
    ChatInfoRowHolder recipientsAdapter;

    /** The tag of a recipient's row. */
    public static final class ContactRow {
        public final ChatInfo contact;
        public final ImageView photoView;

        ContactRow(ChatInfo contact, ImageView photoView) {
            this.contact = contact;
            this.photoView = photoView;
        }
    }

    /** The recipients' rows. */
    public final class ChatInfoRowHolder extends ArrayAdapter<ChatInfo> {
        ChatInfoRowHolder() {
            super(ListChatInfo.this, R.layout.list_chat_info_row);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is given, but a new ContactRow and click listener
            // are made on every call, so the tag and the listener always match this position's
            // recipient.
            View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.list_chat_info_row, parent, false);
            ChatInfo recipient = getItem(position);
            ((TextView) row.findViewById(R.id.list_chat_info_name)).setText(ContactDisplayNames.getInstance().getDisplayName(getContext(), recipient));
            ContactRow contactRow = new ContactRow(recipient, (ImageView) row.findViewById(R.id.list_chat_info_photo));
            row.setTag(contactRow);
            // Only the photo gets this listener; taps elsewhere on the row go to the list's item
            // click listener.
            contactRow.photoView.setOnClickListener(new ContactRowClickListener(this, recipient, contactRow));
            return row;
        }
    }

    /** Opens the info of a broadcast list. */
    public static void open(ChatInfo contact, Activity activity, ActivityOptionsCompat options) {
        // Delegates to the shared ChatInfoActivity helper, with this class as the screen to start.
        open(ListChatInfo.class, contact, activity, options);
    }

    @Override
    public String getJid() {
        return this.contact.jid;
    }

    @Override
    protected MediaCard.MediaCardListener getSeeMoreListener() {
        return new MediaGalleryOpener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // contact is set before super.onCreate so that getJid, which dereferences it, works from
        // the start.
        this.contact = ChatDataStore.getInstance().getChatInfo(getIntent().getStringExtra("jid"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_chat_info);
        setHeaderResource(android.arch.persistence.a.c.b_2.a_2.H, app.support.common.util.res.ColorIds.defaultAvatarColor);
        findViewById(R.id.list_chat_info_rename).setOnClickListener(new ChatInfoAction2Listener(this));
        findViewById(R.id.list_chat_info_clear).setOnClickListener(new ChatInfoAction3Listener(this));
        findViewById(R.id.list_chat_info_delete).setOnClickListener(new ListChatInfoButtonListener(this));
        findViewById(R.id.list_chat_info_starred).setOnClickListener(new StarredMessagesClickListener2(this));
        ListView recipients = (ListView) findViewById(R.id.list_chat_info_recipients);
        this.recipientsAdapter = new ChatInfoRowHolder();
        recipients.setAdapter(this.recipientsAdapter);
        recipients.setOnItemClickListener(new ListChatInfoItemClickListener(this));
        // Registering is what lets the list raise a context menu; onCreateContextMenu fills it
        // only once a recipient is selected.
        registerForContextMenu(recipients);
        showRecipients();
        loadMedia();
    }

    void showRecipients() {
        // A list without a name of its own is titled from its recipients' display names.
        String name = this.contact.hasDisplayName() ? this.contact.getDisplayName()
                : ContactDisplayNames.getInstance().getDisplayNames(ContactSettings.getInstance().getParticipants(this.contact.jid).jids);
        ((TextView) findViewById(R.id.chat_info_title)).setText(name);
        // The rows are cleared and refilled from the current participants, so repeated calls never
        // duplicate them; the order is the TreeSet's sorted jid order.
        this.recipientsAdapter.clear();
        for (String jid : ContactSettings.getInstance().getParticipants(this.contact.jid).jids) {
            this.recipientsAdapter.add(ChatDataStore.getInstance().getChatInfo(jid));
        }
        ((TextView) findViewById(R.id.list_chat_info_recipients_count)).setText(getString(R.string.list_chat_info_recipients, this.recipientsAdapter.getCount()));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Item 1 opens the recipient's chat and item 2 removes the recipient from the list.
        if (this.selectedContact != null) {
            menu.add(0, 1, 0, R.string.contact_info_message);
            menu.add(0, 2, 0, R.string.list_chat_info_remove);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            startActivity(Conversation.intentForContact(this, this.selectedContact));
            return true;
        }
        if (item.getItemId() == 2) {
            GroupParticipants recipients = ContactSettings.getInstance().getParticipants(this.contact.jid);
            // The last recipient cannot be removed: with a size of 1 or less, dialog 6 shows
            // instead. With 3 recipients, one is removed and a new GroupParticipants of 2 replaces
            // the entry.
            if (recipients.size() <= 1) {
                PluralIds.showDialog(this, 6);
            } else {
                ArrayList<String> rest = new ArrayList<>(recipients.jids);
                rest.remove(this.selectedContact.jid);
                // A new object, rather than an edit of jids, so that participantHash is recomputed
                // for the new membership.
                ContactSettings.getInstance().participants.put(this.contact.jid, new GroupParticipants(rest));
                showRecipients();
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /** The delete button: asks first (dialog 4). */
    public void onButtonClicked() {
        PluralIds.showDialog(this, 4);
    }

    /** Deleting confirmed: the list, its recipients and its messages go, and the screen closes. */
    public void onDialogConfirmed() {
        ContactSettings.getInstance().participants.remove(this.contact.jid);
        MessageStore.getInstance().deleteConversation(this.contact.jid, false);
        finish();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 2: {
                final EditText name = new EditText(this);
                name.setId(android.R.id.edit);
                name.setText(this.contact.getDisplayName());
                return new AlertDialog.Builder(this).setTitle(R.string.list_chat_info_rename).setView(name)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            // The name is trimmed, and an empty one sets displayName to null, so
                            // the title falls back to the recipients' names on the next
                            // showRecipients.
                            String text = name.getText().toString().trim();
                            this.contact.displayName = text.isEmpty() ? null : text;
                            ChatDataStore.getInstance().updateContact(this.contact);
                            showRecipients();
                        })
                        .setNegativeButton(android.R.string.cancel, null).create();
            }
            case 3:
                // Clearing asks through the chat's clear confirmation; no managed dialog is kept.
                showDialogFragment(ClearChatDialogFragment.newInstance(this.contact.jid));
                return null;
            case 4:
                return new AlertDialog.Builder(this).setMessage(R.string.list_chat_info_delete_question)
                        .setPositiveButton(android.R.string.ok, new ListChatInfoOkListener(this))
                        .setNegativeButton(android.R.string.cancel, new ListChatInfoDeleteListener(this)).create();
            case 6:
                return new AlertDialog.Builder(this).setMessage(R.string.list_chat_info_last_recipient)
                        .setPositiveButton(android.R.string.ok, new ChatInfoAction6DialogListener(this)).create();
            default:
                return super.onCreateDialog(id);
        }
    }
}
