/*
 * Lists the phone's numbered contacts once per distinct digit string, and lets a long press build
 * a selection that an action mode counts. onActivityCreated reads the excluded jids and adds one
 * header row and two footer rows. It then fills ContactAdapter from loadContacts and hands taps
 * and long presses to listener classes, which call back into inviteContact, onExtraRowClick and
 * toggleSelection. The selected set is shared by getView, which draws each row's check from it,
 * and by toggleSelection, which starts the action mode on the first pick. Ending the mode clears
 * the set and redraws the rows, and updateList rebuilds the rows from a fresh provider query.
 */
package com.mivevia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.plus.Utils;
import com.mivevia.contact.sync.ContactSync;
import com.mivevia.data.ChatCache;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The phone's contacts (those with a number, from the platform ContactsProvider), by name, under a
 * header and above an invite row and a help row. A tap on a contact the app has a chat with opens
 * that chat; on any other contact it invites it by SMS. A long press selects users (an action mode
 * counts them); the jids in the "excluded" argument can't be selected.
 */
public class ContactListFragment extends ListFragment {
    /**
     * Built in onActivityCreated and null before it, so updateList and the action mode's end must
     * come after that call.
     */
    ContactAdapter adapter;
    /**
     * Non-null only while the selection action mode is showing; its destroy callback sets it back
     * to null.
     */
    ActionMode selectionMode;
    final Set<String> excluded = new HashSet<>();
    /**
     * Jids of the contacts picked by long press; it decides both each row's check and the action
     * mode's title.
     */
    final Set<String> selected = new HashSet<>();
    boolean selectionEnabled = true;
    final FieldStats eventLogger = FieldStats.getInstance();
    final InviteLauncher inviteLauncher = new InviteLauncher();
    final ContactSync contactSync = ContactSync.getInstance();
    final ContactSync syncSettings = this.contactSync;
    final Handler handler = new Handler(Looper.getMainLooper());
    final ActivityLauncher toaster = ActivityLauncher.getInstance();

    /** A contact row's views. */
    static final class ViewHolder {
        final SelectionCheckView checkView;

        ViewHolder(SelectionCheckView checkView) {
            this.checkView = checkView;
        }
    }

    /**
     * The base adapter fills the name view with each item's toString, so getView overwrites that
     * text with the display name.
     */
    final class ContactAdapter extends ArrayAdapter<ChatInfo> {
        final ContactListFragment fragment = ContactListFragment.this;

        ContactAdapter(ArrayList<ChatInfo> contacts) {
            super(getActivity(), R.layout.contact_list_row, R.id.name, contacts);
        }

        ChatInfo getContact(int position) {
            return getItem(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView reuses convertView when one is given, so the check state below is set
            // again for every row, not only for new ones.
            View view = super.getView(position, convertView, parent);
            ChatInfo contact = getContact(position);
            ((TextView) view.findViewById(R.id.name)).setText(contact.displayName);
            ViewHolder holder = new ViewHolder((SelectionCheckView) view.findViewById(R.id.a_s_g));
            // The check is drawn from the selected set on every call, since a recycled row may
            // still carry another contact's state.
            holder.checkView.setChecked(selected.contains(contact.jid), false);
            // a long press on the check box selects as one on the row does
            holder.checkView.setOnLongClickListener(new ContactRowLongClickListener(this, contact, view, holder));
            Utils.paintContactsRow(getActivity(), view, position);
            return view;
        }
    }

    /** Shares an invitation to the app through the apps that send text. */
    static final class InviteLauncher {
        /**
         * Wraps a plain text share in a chooser, so the user picks the sending app each time
         * instead of a default one.
         */
        void launch(Activity activity) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.contact_list_invite_text));
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.contact_list_invite)));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The argument list is optional; without it no jid is excluded.
        if (getArguments() != null && getArguments().getStringArrayList("excluded") != null) {
            excluded.addAll(getArguments().getStringArrayList("excluded"));
        }
        ListView list = getListView();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The header and footers are added before setListAdapter, and the positions the click
        // listeners receive count the header as row 0.
        list.addHeaderView(row(inflater, list, R.string.contact_list_header));
        list.addFooterView(row(inflater, list, R.string.contact_list_invite));
        list.addFooterView(row(inflater, list, R.string.contact_list_help));
        // The adapter keeps the list returned by loadContacts, so updateList's clear and addAll
        // change its rows in place.
        adapter = new ContactAdapter(loadContacts());
        setListAdapter(adapter);
        list.setOnItemClickListener(new ContactListClickListener(this));
        list.setOnItemLongClickListener(new ContactListLongClickListener(this));
        // Without this call the fragment's onCreateOptionsMenu, which adds the refresh item, is
        // never called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater) {
        menu.add(0, R.id.menuitem_contacts_refresh, 0, R.string.contact_list_refresh);
    }

    /** Refresh syncs the contacts with the server, a spinner showing until it ends. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for other items so the activity or another fragment can handle them.
        if (item.getItemId() != R.id.menuitem_contacts_refresh) {
            return false;
        }
        ((BaseActivity2) getActivity()).setProgressVisible(true);
        ((BaseActivity2) getActivity()).workers.execute(new ContactSyncRunnable(this));
        return true;
    }

    void updateList() {
        // By default clear and addAll each notify the list, so the rows redraw from the new query.
        adapter.clear();
        adapter.addAll(loadContacts());
    }

    /**
     * Builds one static text row from the platform's simple list item layout, used for the header
     * and both footers.
     */
    private static View row(LayoutInflater inflater, ListView list, int text) {
        TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
        row.setText(text);
        return row;
    }

    /**
     * Queries every phone number row sorted by name, so a contact with several numbers yields one
     * entry per distinct digit string.
     */
    private ArrayList<ChatInfo> loadContacts() {
        ArrayList<ChatInfo> contacts = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        // The query may return null; the empty list then leaves only the header and footer rows.
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                // Strips everything but digits, so "+12 34-5" becomes "12345"; a number with no
                // digits at all is dropped.
                String digits = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
                // seen.add returns false for a digit string already listed, so the same number
                // stored under two names keeps only the first one in sort order.
                if (!digits.isEmpty() && seen.add(digits)) {
                    // The jid is the digit string followed by the suffix from
                    // Utils.getServerStringID.
                    ChatInfo contact = new ChatInfo(digits + com.lanvedor.plus.Utils.getServerStringID());
                    contact.displayName = cursor.getString(0);
                    ChatInfo record = ChatDataStore.getInstance().getContact(contact.jid);
                    // A contact counts as an app user if a chat with it is cached or its stored
                    // record says so; no chat and no record means it doesn't.
                    contact.isWhatsAppUser = ChatCache.INSTANCE.chats.containsKey(contact.jid) || record != null && record.isWhatsAppUser;
                    contacts.add(contact);
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return contacts;
    }

    void inviteContact(ChatInfo contact) {
        // Opens an SMS composer addressed to the number rebuilt from the jid ("+" and the digits
        // before "@"), with the invite text prefilled.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + ContactPicker.jidToNumber(contact.jid)))
                .putExtra("sms_body", getString(R.string.contact_list_invite_text)));
    }

    void onExtraRowClick() {
        startActivity(new Intent(getActivity(), ContactPickerHelp.class));
    }

    void toggleSelection(ChatInfo contact, View row, SelectionCheckView checkView) {
        // remove returns false when the jid wasn't selected, so this one call either drops the jid
        // or adds it.
        if (!selected.remove(contact.jid)) {
            selected.add(contact.jid);
        }
        checkView.setChecked(selected.contains(contact.jid), true);
        // Dropping the last jid ends the mode; its destroy callback then clears the set and
        // redraws every row.
        if (selected.isEmpty()) {
            if (selectionMode != null) {
                selectionMode.finish();
            }
            return;
        }
        // The first pick starts the mode; later picks only retitle it.
        if (selectionMode == null) {
            selectionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // false tells the framework the menu didn't change; this mode has no items.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Clearing here also covers the user closing the mode with its own close
                    // button, not only the last jid being dropped.
                    selectionMode = null;
                    selected.clear();
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // The title is the count, so three picks show "3".
        selectionMode.setTitle(String.valueOf(selected.size()));
    }
}
