/*
 * Builds the picker list from the phone's numbered contacts, each number giving a jid, and lets
 * the Intent that started the screen decide what a tap or long press does. onCreate fills the
 * parallel contacts and names lists, attaches the headless ContactPickerFragment that holds
 * multi-selection, and wires row listener classes that call onContactItemClick and
 * onContactItemLongClick. Both of those set selectedContact before showing a numbered dialog,
 * because onCreateDialog reads that contact's name. onSaveInstanceState keeps the contact's jid so
 * a restored dialog still finds it. A caller gets its result through setResult before the screen
 * finishes.
 */
package com.mivevia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.plus.Utils;
import com.mivevia.data.ChatInfo;

import java.util.ArrayList;

/**
 * The contact picker: the phone's contacts that have a number, by name. A tap opens the chat with
 * the contact; a screen that started the picker for a result gets the contact once the user
 * confirms (dialog 0), or, with the "forward" extra, the list of its jid under "jids" (dialog 2).
 * With no contacts, its empty list opens ContactPickerHelp. A caller that sends without a preview
 * ("skip_preview") gets the jids once the user has read dialog 1; a long press asks (dialog 3) to
 * return the contact or to pick again, or, with no caller, selects contacts (ContactPickerFragment).
 * A group's picker (its "jid") ends with the group's invite link. The mod's hooks paint its
 * background and rows.
 */
public class ContactPicker extends BaseActivity2 {
    /**
     * The contact chosen by a tap or long press; onCreateDialog looks up its name, and the
     * skip_preview callback returns its jid.
     */
    public ChatInfo selectedContact;
    /**
     * The "jid" extra, null when absent; only its suffix is checked, to decide whether to add the
     * invite footer.
     */
    public String jid;
    /** What closing dialog 1 goes on with. */
    public DialogCallback dialogCallback;

    public interface DialogCallback {
        void onDialogClosed();
    }
    /**
     * contacts and names run in parallel: index i of each describes the same phone row, so entries
     * are always added to both together.
     */
    final ArrayList<ChatInfo> contacts = new ArrayList<>();
    final ArrayList<String> names = new ArrayList<>();
    /** The contacts selected by a long press, for a screen that didn't ask for one (ContactPickerFragment). */
    ContactPickerFragment selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_picker);
        Utils.setContactPickerBackground(this);
        this.jid = getIntent().getStringExtra("jid");
        // Only with skip_preview does a tap show dialog 1, since onContactItemClick checks
        // dialogCallback before choosing the other dialogs.
        if (getIntent().getBooleanExtra("skip_preview", false)) {
            this.dialogCallback = new DialogCallback() {
                @Override
                public void onDialogClosed() {
                    // Sized 1 because only the tapped contact is returned.
                    ArrayList<String> jids = new ArrayList<>(1);
                    jids.add(selectedContact.jid);
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("jids", jids));
                    finish();
                }
            };
        }
        loadContacts();
        // The fragment is looked up by tag first because the fragment manager re-adds it after a
        // configuration change; adding a second one would split the selection.
        this.selection = (ContactPickerFragment) getSupportFragmentManager().findFragmentByTag("selection");
        if (this.selection == null) {
            this.selection = new ContactPickerFragment();
            // commitNow attaches it at once, before the adapter's getView calls
            // selection.isSelected.
            getSupportFragmentManager().beginTransaction().add(this.selection, "selection").commitNow();
        }
        ListView list = (ListView) findViewById(R.id.contact_picker_list);
        // A group's picker (a group's "jid") ends with the group's invite link.
        if (this.jid != null && this.jid.endsWith("@g.us")) {
            TextView invite = new TextView(this);
            invite.setText(R.string.share_invite_link);
            invite.setOnClickListener(new ContactPickerShareInviteLinkListener(this));
            // false makes the footer unselectable as a list item; its own click listener handles
            // taps.
            list.addFooterView(invite, null, false);
        }
        // The adapter's positions index both names and contacts; the footer doesn't shift them
        // because it comes after the rows.
        list.setAdapter(new ContactPickerRowOwner());
        list.setOnItemClickListener(new ContactPickerItemClickListener(this));
        list.setOnItemLongClickListener(new ContactPickerItemLongClickListener(this));
        // A dialog that was showing comes back with the screen: so does the contact it asks about.
        String selected = savedInstanceState == null ? null : savedInstanceState.getString("selected");
        // Matches by jid because loadContacts built new ChatInfo objects; with no break, a
        // duplicated number resolves to its last match.
        for (ChatInfo contact : this.contacts) {
            if (contact.jid.equals(selected)) {
                this.selectedContact = contact;
            }
        }
        View empty = findViewById(R.id.contact_picker_empty);
        // With no numbered contacts the empty view shows instead of the list, and a tap on it
        // opens the help screen.
        list.setEmptyView(empty);
        empty.setOnClickListener(new ContactPickerNavigateClickListener(this));
    }

    /** The rows: name and number; for a caller, a voice and a video call button that return the contact with its call type. */
    final class ContactPickerRowOwner extends ArrayAdapter<String> {
        final ContactPicker picker = ContactPicker.this;

        ContactPickerRowOwner() {
            super(ContactPicker.this, R.layout.contact_picker_row, R.id.contact_picker_name, names);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            // position indexes contacts directly, and it matches the name shown because both lists
            // were filled in the same order.
            ChatInfo contact = contacts.get(position);
            ((TextView) row.findViewById(R.id.contact_picker_number)).setText(jidToNumber(contact.jid));
            // getCallingActivity is null unless the screen was started for a result, so plain
            // browsing hides both call buttons.
            int calls = getCallingActivity() == null ? View.GONE : View.VISIBLE;
            row.findViewById(R.id.contact_picker_voice_call).setVisibility(calls);
            row.findViewById(R.id.contact_picker_voice_call).setOnClickListener(new ContactPickerVoiceCallClickListener(this, contact));
            row.findViewById(R.id.contact_picker_video_call).setVisibility(calls);
            row.findViewById(R.id.contact_picker_video_call).setOnClickListener(new ContactPickerVideoCallClickListener(this, contact));
            // isSelected also counts the jids kept from a just-ended action mode, so rows stay
            // activated until the delayed runnable clears them.
            row.setActivated(selection.isSelected(contact.jid));
            Utils.paintContactsRow(ContactPicker.this, row, position);
            return row;
        }
    }

    /** Returns the contact to the caller, with what the Intent adds (the call type). */
    public void selectContact(ChatInfo contact, Intent result) {
        this.selectedContact = contact;
        // The jid is added under "contact" to the Intent the caller passed in, so extras it
        // already holds, such as a call type, go back too.
        setResult(RESULT_OK, result.putExtra("contact", contact.jid));
        finish();
    }

    /** The empty list's way on: the help on finding contacts. */
    public void onNavigateClick() {
        startActivity(new Intent(this, ContactPickerHelp.class));
    }

    private void loadContacts() {
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Digits only; numbers aren't deduplicated here, so a number stored twice gives
                // two rows.
                String digits = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
                if (!digits.isEmpty()) {
                    this.contacts.add(new ChatInfo(digits + com.lanvedor.plus.Utils.getServerStringID()));
                    this.names.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the jid is saved; onCreate matches it against the freshly loaded contacts.
        if (this.selectedContact != null) {
            outState.putString("selected", this.selectedContact.jid);
        }
    }

    static String jidToNumber(String jid) {
        // Takes everything before the first "@" and prefixes "+", so "12345@x" gives "+12345"; a
        // jid with no "@" makes indexOf return -1 and substring throw.
        return "+" + jid.substring(0, jid.indexOf('@'));
    }

    public void onContactItemClick(View view, int position) {
        this.selectedContact = this.contacts.get(position);
        // Without a caller a tap just opens the chat and closes the picker.
        if (getCallingActivity() == null) {
            startActivity(Conversation.intentForJid(this, this.selectedContact.jid));
            finish();
        } else if (this.dialogCallback != null) {
            showDialog(1);
        } else {
            showDialog(getIntent().getBooleanExtra("forward", false) ? 2 : 0);
        }
    }

    void refreshRows() {
        ((ListView) findViewById(R.id.contact_picker_list)).invalidateViews();
    }

    /** A long press, for a caller: the contact is picked, and dialog 3 asks to return it; else it is selected. */
    public boolean onContactItemLongClick(View view, int position) {
        if (getCallingActivity() == null) {
            this.selection.toggleSelection(this.contacts.get(position));
            return true;
        }
        this.selectedContact = this.contacts.get(position);
        showDialog(3);
        return true;
    }

    /** Dialog 3's "pick again": no contact is picked any more. */
    public void resetSelection() {
        this.selectedContact = null;
        // Removing dialog 3 rather than only dismissing it forces a rebuild for the next contact.
        removeDialog(3);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The name is read only when a dialog is first built; showDialog reuses a built dialog, so
        // only removeDialog lets a later contact's name appear.
        String name = this.names.get(this.contacts.indexOf(this.selectedContact));
        switch (id) {
            case 0:
                return new AlertDialog.Builder(this).setMessage(getString(R.string.contact_picker_confirm, name))
                        .setPositiveButton(android.R.string.ok, new ContactPickerResultDialogListener(this))
                        .setNegativeButton(android.R.string.cancel, new ContactPickerCancelDialogListener(this))
                        .setOnCancelListener(new ContactPickerDialogCancelListener(this)).create();
            case 2:
                return new AlertDialog.Builder(this).setMessage(getString(R.string.contact_picker_forward_confirm, name))
                        .setPositiveButton(android.R.string.ok, new ContactPickerConfirmClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new ContactPickerDismissClickListener(this))
                        .setOnCancelListener(new ContactPickerDismissCancelListener(this)).create();
            case 1:
                return new AlertDialog.Builder(this).setMessage(getString(R.string.contact_picker_send_notice, name))
                        .setPositiveButton(android.R.string.ok, new ContactPickerPositiveClickListener(this))
                        .setOnCancelListener(new ContactPickerCancelListener(this)).create();
            case 3:
                return new AlertDialog.Builder(this).setMessage(getString(R.string.contact_picker_select_confirm, name))
                        .setPositiveButton(R.string.contact_picker_select, new ContactPickerSelectClickListener(this))
                        .setNegativeButton(R.string.contact_picker_reset, new ContactPickerResetClickListener(this))
                        .setNeutralButton(R.string.contact_picker_skip, new ContactPickerSkipClickListener(this))
                        .setOnCancelListener(new ContactPickerSkipCancelListener(this)).create();
            default:
                return super.onCreateDialog(id);
        }
    }
}
