/*
 * Builds a contact's info screen on top of ChatInfoActivity. onCreate looks up the contact from
 * the "jid" extra, wires the buttons to listener classes built with this activity, and calls
 * load(). load() cancels any earlier LoadTask, starts a new one and reloads media. The task reads
 * the avatar file, the address-book numbers and the shared groups off the main thread, and posts
 * each result to the main thread. The groups list shows at most three rows until its header
 * toggles it. Returning from an address-book edit runs the whole load again.
 */
package com.mivevia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.util.AsyncTaskRunner;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.BlockList;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.mivevia.data.MessageStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact's info screen, opened for the "jid" extra: the photo, the about text, the contact's
 * numbers in the address book, its media, its actions (message, call, address book, starred
 * messages, notifications, block) and the groups in common, each of which opens its chat.
 */
public class ContactInfo extends ChatInfoActivity {
    /** How many groups in common show until the list is expanded. */
    static final int COLLAPSED_GROUPS = 3;

    /**
     * Set at the start of onCreate. getJid and most handlers read it, so it is null only before
     * then.
     */
    public ChatInfo contact;
    /**
     * The adapter of the groups list, refreshed by updateGroups and toggle.
     */
    public ViewHolder chatsAdapter;
    /**
     * Every group in common. While the list is collapsed, the adapter shows only the first entries
     * of it.
     */
    private final List<ChatInfo> groups = new ArrayList<>();
    private boolean groupsExpanded;
    private TextView groupsHeader;
    /**
     * The load in progress, kept so stopLoading can cancel it. It is null when none is running.
     */
    private LoadTask loadTask;

    /** One of the contact's numbers in the address book, as a jid. */
    public static final class ContactItem {
        public final String jid;
        /**
         * The number as the address book stores it, formatting included. It is shown and dialled
         * as is.
         */
        final String number;

        ContactItem(String jid, String number) {
            this.jid = jid;
            this.number = number;
        }
    }

    /** The tag of a group's row: a tap on its photo opens the group's quick view. */
    public static final class ContactRow {
        public final ImageView avatarView;

        ContactRow(ImageView avatarView) {
            this.avatarView = avatarView;
        }
    }

    /** The groups in common, after the list's leading row: photo and name. */
    public final class ViewHolder extends ArrayAdapter<String> {
        ViewHolder() {
            // Each row comes from list_chat_info_row, with the item string placed in its
            // list_chat_info_name text view.
            super(ContactInfo.this, R.layout.list_chat_info_row, R.id.list_chat_info_name);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            ContactRow contactRow = new ContactRow((ImageView) row.findViewById(R.id.list_chat_info_photo));
            // A new listener is set on every call, so a recycled row's photo opens the group now
            // at this position, not the one the row showed before.
            contactRow.avatarView.setOnClickListener(new ContactQuickViewClickListener(this, getChat(position), contactRow));
            return row;
        }

        public ChatInfo getChat(int index) {
            // The position indexes groups directly, because the ListView, not this adapter,
            // accounts for the header row.
            return ContactInfo.this.groups.get(index);
        }

        @Override
        public int getCount() {
            int count = ContactInfo.this.groups.size();
            // Example: with 5 groups in common, 3 rows show collapsed and 5 expanded. With 2
            // groups, 2 show either way.
            return ContactInfo.this.groupsExpanded ? count : Math.min(count, COLLAPSED_GROUPS);
        }

        @Override
        public String getItem(int position) {
            return ContactDisplayNames.getInstance().getDisplayName(ContactInfo.this, getChat(position));
        }
    }

    /** Opens the info of a chat with one contact. */
    public static void open(ChatInfo contact, Activity activity, ActivityOptionsCompat options) {
        open(ContactInfo.class, contact, activity, options);
    }

    @Override
    public String getJid() {
        return this.contact.jid;
    }

    @Override
    protected MediaCard.MediaCardListener getSeeMoreListener() {
        return new MediaGalleryClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the contact, and with it getJid, is already available to
        // anything the base class does during its creation.
        this.contact = ChatDataStore.getInstance().getChatInfo(getIntent().getStringExtra("jid"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_info);
        ((TextView) findViewById(R.id.chat_info_title)).setText(ContactDisplayNames.getInstance().getDisplayName(this, this.contact));
        TextView status = (TextView) findViewById(R.id.contact_info_status);
        if (this.contact.status != null) {
            status.setText(this.contact.status);
            status.setOnClickListener(new ContactStringDialogClickListener(this, this.contact.status));
        }
        findViewById(R.id.contact_info_message).setOnClickListener(new ConversationOpenClickListener(this));
        findViewById(R.id.contact_info_call).setOnClickListener(new ContactInfoActionClickListener(this));
        findViewById(R.id.contact_info_retry).setOnClickListener(new ContactInfoRetryClickListener(this));
        findViewById(R.id.contact_info_starred).setOnClickListener(new StarredMessagesClickListener(this));
        findViewById(R.id.contact_info_notifications).setOnClickListener(new NotificationSettingsClickListener(this));
        // a business's catalog; the card stays hidden while the contact has none
        ((BusinessCatalogMediaCard) findViewById(R.id.contact_info_catalog)).setup(this.contact.jid);
        ListView list = (ListView) findViewById(R.id.contact_info_groups);
        this.groupsHeader = new TextView(this);
        this.groupsHeader.setPadding(16, 16, 16, 16);
        this.groupsHeader.setOnClickListener(new ContactInfoToggleClickListener(this));
        // Added as not selectable, so the item click listener does not fire for it. It toggles the
        // list through its own click listener instead.
        list.addHeaderView(this.groupsHeader, null, false);
        this.chatsAdapter = new ViewHolder();
        list.setAdapter(this.chatsAdapter);
        list.setOnItemClickListener(new ContactItemOnItemClickListener(this));
        // Starts empty, so the header shows a count of 0 until the task's groups arrive. It must
        // come after groupsHeader and chatsAdapter are set, because updateGroups uses both.
        updateGroups(this, new ArrayList<ChatInfo>());
        showBlocked();
        load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the request code handleIntentAction uses for address-book screens that may change
        // the contact.
        if (requestCode == 10) {
            // back from the address book: its numbers may have changed
            retry();
        }
    }

    @Override
    void stopLoading() {
        super.stopLoading();
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    void load() {
        // Cancels a load still running, so a retry does not leave an older task working next to
        // the new one.
        stopLoading();
        // Hidden at the start of each load. setDefaultPhoto shows it again when a photo could not
        // be read.
        findViewById(R.id.contact_info_retry).setVisibility(View.GONE);
        this.loadTask = new LoadTask(this);
        AsyncTaskRunner.execute(this.loadTask, new Void[0]);
        loadMedia();
    }

    /** The block button blocks through the confirmation, or unblocks a blocked contact at once. */
    void showBlocked() {
        Button block = (Button) findViewById(R.id.contact_info_block);
        if (BlockList.getInstance().isBlocked(this.contact.jid)) {
            block.setText(R.string.contact_info_unblock);
            // Unblocks at once, then runs showBlocked again so the button switches to its block
            // text and listener.
            block.setOnClickListener(view -> {
                BlockList.getInstance().unblock(this, false, this.contact.jid);
                showBlocked();
            });
        } else {
            block.setText(R.string.contact_info_block);
            block.setOnClickListener(new ContactBlockClickListener(this));
        }
    }

    /** Message: opens the chat with the contact. */
    public void performPrimaryAction() {
        startActivity(Conversation.intentForContact(this, this.contact));
    }

    /** Call: asks first, as the chat screen's call button does. */
    public void performAction() {
        new ChatActionHelper().performAction(this.contact, this, Integer.valueOf(8), false, true);
    }

    /** The screen's work, started again by retry(): loads the photo, the numbers and the groups. */
    @Override
    public void onReady() {
        load();
    }

    /** Shows all groups in common, or only the first few again. */
    public void toggle() {
        this.groupsExpanded = !this.groupsExpanded;
        // Only the visible count changes. groups keeps every entry, so no reload is needed.
        this.chatsAdapter.notifyDataSetChanged();
    }

    /** Opens an address-book screen that only shows the contact. */
    public void handleIntent(Intent intent) {
        startActivity(intent);
    }

    /** Opens an address-book screen that may change the contact; its numbers are read again after. */
    public void handleIntentAction(Intent intent) {
        startActivityForResult(intent, 10);
    }

    /** A number's row: dials it. */
    public void onContactItemClicked(ContactItem item) {
        // ACTION_DIAL only fills in the dialer, and nothing is called until the user confirms
        // there.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.number)));
    }

    void setPhoto(Bitmap photo) {
        setHeaderBitmap(photo);
    }

    /**
     * The contact's photo could not be shown: a plain picture in the colour. complete is false when
     * the contact has a photo that could not be read, and then offers to load it again.
     */
    void setDefaultPhoto(int imageRes, int colorRes, boolean complete) {
        setHeaderResource(imageRes, colorRes);
        findViewById(R.id.contact_info_retry).setVisibility(complete ? View.GONE : View.VISIBLE);
    }

    static void updateGroups(ContactInfo contactInfo, List groups) {
        contactInfo.groups.clear();
        // Cleared and refilled in place, because the adapter reads groups through the outer
        // instance instead of holding its own copy.
        contactInfo.groups.addAll((List<ChatInfo>) groups);
        // The header is the contact_info_groups string formatted with the full count, even when
        // only three rows show.
        contactInfo.groupsHeader.setText(contactInfo.getString(R.string.contact_info_groups, groups.size()));
        contactInfo.chatsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the contact's numbers; with none, the address-book button adds the contact, else it
     * shows the contact there.
     */
    static void updateContactList(ContactInfo contactInfo, ArrayList items) {
        ViewGroup numbers = (ViewGroup) contactInfo.findViewById(R.id.contact_info_numbers);
        // Old rows are removed first, so a reload after an address-book edit replaces the numbers
        // instead of adding to them.
        numbers.removeAllViews();
        for (ContactItem item : (ArrayList<ContactItem>) items) {
            View row = contactInfo.getLayoutInflater().inflate(R.layout.contact_info_number_row, numbers, false);
            ((TextView) row.findViewById(R.id.contact_info_number)).setText(item.number);
            row.setOnClickListener(new ContactItemClickListener(contactInfo, item));
            row.findViewById(R.id.contact_info_number_chat).setOnClickListener(new ContactItemConversationClickListener(contactInfo, item));
            numbers.addView(row);
        }
        View addressBook = contactInfo.findViewById(R.id.contact_info_address_book);
        if (items.isEmpty()) {
            // The number is the part of the jid before '@'. Without an '@', indexOf gives -1,
            // which Math.max turns into 0, so the number is empty instead of substring throwing.
            // For example, "123@host" gives "123".
            String number = contactInfo.contact.jid.substring(0, Math.max(0, contactInfo.contact.jid.indexOf('@')));
            // With no numbers found, the button offers a new raw contact prefilled with "+" and
            // that number, so "123@host" gives "+123".
            addressBook.setOnClickListener(new ContactIntentActionClickListener(contactInfo, new Intent(ContactsContract.Intents.Insert.ACTION)
                    .setType(ContactsContract.RawContacts.CONTENT_TYPE).putExtra(ContactsContract.Intents.Insert.PHONE, "+" + number)));
        } else {
            // Otherwise the button opens the contact whose id readNumbers found, appended to the
            // contacts URI.
            addressBook.setOnClickListener(new ContactIntentClickListener(contactInfo, new Intent(Intent.ACTION_VIEW,
                    ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath(String.valueOf(contactInfo.addressBookId)).build())));
        }
    }

    /**
     * Set by readNumbers on the background thread from the phone lookup's _ID, and read when the
     * address-book button is set up.
     */
    long addressBookId;

    /**
     * Reads, off the main thread, the contact's photo, its numbers in the address book and the
     * groups where it wrote; hands each to the screen on the main thread unless cancelled.
     */
    public static final class LoadTask extends AsyncTask<Void, Void, Void> {
        public final ContactInfo contactInfo;
        private final String jid;
        private final File photoFile;
        /**
         * Bound to the main looper, so posted runnables run on the UI thread whichever thread
         * doInBackground uses.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        LoadTask(ContactInfo contactInfo) {
            this.contactInfo = contactInfo;
            this.jid = contactInfo.contact.jid;
            // The avatar path is <files dir>/Avatars/<jid>.j, fixed when the task is built.
            this.photoFile = new File(new File(contactInfo.getFilesDir(), "Avatars"), this.jid + ".j");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A file that exists but cannot be decoded gives a null bitmap from decodeFile, and
            // that null is still posted.
            if (this.photoFile.exists()) {
                this.handler.post(new ContactPhotoBitmapRunnable(this, BitmapFactory.decodeFile(this.photoFile.getPath())));
            } else {
                this.handler.post(new ContactPhotoDefaultRunnable(this));
            }
            // Photo, numbers and groups are posted in this order, each as soon as it is ready, and
            // the main looper runs them in that same order.
            this.handler.post(new ContactListUpdateRunnable(this, readNumbers()));
            this.handler.post(new ContactGroupsUpdateRunnable(this, readGroups()));
            return null;
        }

        private ArrayList<ContactItem> readNumbers() {
            ArrayList<ContactItem> items = new ArrayList<>();
            // Uses the same jid-to-number rule as updateContactList: the part before '@', or empty
            // when there is none.
            String number = this.jid.substring(0, Math.max(0, this.jid.indexOf('@')));
            Cursor lookup = this.contactInfo.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode("+" + number)),
                    new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            // A null cursor or no match returns an empty list, which makes the address-book button
            // offer to add the contact. In that case addressBookId keeps whatever value it had
            // before.
            if (lookup == null) {
                return items;
            }
            try {
                if (!lookup.moveToFirst()) {
                    return items;
                }
                // Only the first matching address-book contact is used when several share the
                // number.
                this.contactInfo.addressBookId = lookup.getLong(0);
            } finally {
                lookup.close();
            }
            // The second query reads every phone row of that contact, selected by contact id.
            Cursor phones = this.contactInfo.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[]{String.valueOf(this.contactInfo.addressBookId)}, null);
            if (phones == null) {
                return items;
            }
            try {
                while (phones.moveToNext()) {
                    // Keeps digits only, so "+12 (345) 678" becomes "12345678". A null or
                    // digitless number is skipped.
                    String digits = phones.getString(0) == null ? "" : phones.getString(0).replaceAll("[^0-9]", "");
                    if (!digits.isEmpty()) {
                        // The jid is the digits plus the suffix from Utils.getServerStringID,
                        // while the shown number keeps its original formatting.
                        items.add(new ContactItem(digits + com.lanvedor.plus.Utils.getServerStringID(), phones.getString(0)));
                    }
                }
            } finally {
                phones.close();
            }
            return items;
        }

        /** The groups in whose chats the contact wrote. */
        private List<ChatInfo> readGroups() {
            List<ChatInfo> groups = new ArrayList<>();
            Cursor cursor = MessageStore.getInstance().databaseHelper.getReadableDatabase().rawQuery(
                    "SELECT key_remote_jid FROM messages WHERE remote_resource=? GROUP BY key_remote_jid ORDER BY MAX(_id) DESC", new String[]{this.jid});
            try {
                while (cursor.moveToNext()) {
                    // Chat jids that isGroupJid rejects are dropped.
                    if (app.common.ui.util.PluralIds.isGroupJid(cursor.getString(0))) {
                        groups.add(ChatDataStore.getInstance().getChatInfo(cursor.getString(0)));
                    }
                }
            } finally {
                // Closed in finally, so a failure while reading does not leak the cursor.
                cursor.close();
            }
            return groups;
        }
    }
}
