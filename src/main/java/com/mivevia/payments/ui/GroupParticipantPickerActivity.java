/*
 * Shows a searchable list of a group's participants for a payment flow. onCreate reads a group jid
 * from the intent and builds participants from the group's settings, dropping repeats, blocked
 * contacts and contacts whose formatted name maps to PaymentCountry.UNSET. It then sorts the list
 * and hands it to ParticipantAdapter. Each query change splits the text into terms and runs a
 * SearchTask in the background. The task filters participants and, on completion, swaps the
 * adapter's filtered list and refreshes the ListView. Before a new task starts, and in onDestroy,
 * the previous task is cancelled.
 */
package com.mivevia.payments.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivevia.BaseActivity2;
import com.mivevia.GroupChatInfo;
import com.mivevia.GroupParticipant;
import com.mivevia.RtlLayoutHelper;
import com.mivevia.SearchBarAnimator;
import com.mivevia.TextEmojiLabel;
import com.mivevia.ContactSettings;
import com.mivevia.data.BlockList;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.mivevia.payments.PaymentCountry;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.FileSizeFormatter;
import com.lanvedor.util.Preconditions;
import com.mivevia.contact.photos.AvatarLoaderRegistry;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.contact.ContactFormatter;
import app.res.shared.common.values.ColorIds;
import app.common.ui.util.PluralIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GroupParticipantPickerActivity extends BaseActivity2 {

    /**
     * getCount and getItem read filteredParticipants, not the list given to super, so the rows
     * shown are whatever list SearchTask last installed.
     */
    final class ParticipantAdapter extends ArrayAdapter {

        private final LayoutInflater inflater;
        /**
         * Starts as a copy of the list passed in, so a later change to that list does not alter
         * the rows until a search result replaces this reference.
         */
        List<ChatInfo> filteredParticipants;

        ParticipantAdapter(Context context, List<ChatInfo> participants) {
            super(context, android.arch.persistence.a.a_2.df, participants);
            this.inflater = LayoutInflater.from(context);
            this.filteredParticipants = new ArrayList<ChatInfo>(participants);
        }

        private ChatInfo getContact(int i) {
            return this.filteredParticipants.get(i);
        }

        @Override
        public final int getCount() {
            // A null list is reported as zero rows rather than failing.
            return this.filteredParticipants != null ? this.filteredParticipants.size() : 0;
        }

        @Override
        public final Object getItem(int i) {
            return getContact(i);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view gets its child views cached in a ViewHolder stored as
            // its tag, and a reused view gets that holder back.
            if (convertView == null) {
                convertView = RtlLayoutHelper.inflate(GroupParticipantPickerActivity.this.activityTools, this.inflater, android.arch.persistence.a.a_2.df, parent, false);
                holder = new ViewHolder();
                holder.nameLabel = (TextEmojiLabel) convertView.findViewById(android.arch.persistence.a.c.c_2.nf);
                holder.avatar = (ImageView) convertView.findViewById(android.arch.persistence.a.c.c_2.ab);
                holder.statusLabel = (TextEmojiLabel) convertView.findViewById(android.arch.persistence.a.c.c_2.qp);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Clears the name, restores the default color and hides the status first, because a
            // recycled row may still show the previous contact's values.
            holder.nameLabel.setText(null);
            holder.nameLabel.setTextColor(ContextCompat.getColor(getContext(), ColorIds.bB));
            holder.statusLabel.setVisibility(View.GONE);
            ChatInfo contact = Preconditions.checkNotEmpty(getContact(position));
            holder.contact = contact;
            holder.nameLabel.setContact(contact);
            // Appending the jid to the resource string gives each avatar its own transition name,
            // so rows for different contacts never share one.
            ViewCompat.setTransitionName(holder.avatar, GroupParticipantPickerActivity.this.getString(android.arch.persistence.room.a_2.CW) + contact.jid);
            GroupParticipantPickerActivity.this.contactPhotos.load(contact, holder.avatar, true);
            // A new listener is built on every bind, so it always holds the contact now shown in
            // this row rather than the one the recycled view showed before.
            holder.avatar.setOnClickListener(new GroupParticipantClickListener(this, contact, holder));
            if (contact.hasStatus()) {
                holder.statusLabel.setVisibility(View.VISIBLE);
                // When hasStatus is true but status is null, the label is shown with null text;
                // otherwise the status gets a "~" prefix, e.g. "busy" becomes "~busy".
                holder.statusLabel.setEmojiText(contact.status != null ? "~" + contact.status : null);
            }
            return convertView;
        }
    }

    @SuppressLint("StaticFieldLeak")
    final class SearchTask extends AsyncTask {

        private final ArrayList<String> searchTerms;

        /**
         * The terms are copied, so if the activity's searchTerms is changed later, a task that is
         * already running keeps its own terms.
         */
        SearchTask(ArrayList<String> terms) {
            ArrayList<String> arrayList;
            if (terms != null) {
                arrayList = new ArrayList<String>(terms);
            } else {
                arrayList = null;
            }
            this.searchTerms = arrayList;
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            List arrayList = new ArrayList();
            Set hashSet = new HashSet();
            // With no terms, the result is every participant unfiltered, which is how clearing the
            // query restores the full list.
            if (this.searchTerms == null || this.searchTerms.isEmpty()) {
                arrayList.addAll(GroupParticipantPickerActivity.this.participants);
            } else {
                Iterator it = GroupParticipantPickerActivity.this.participants.iterator();
                while (it.hasNext()) {
                    ChatInfo contact = (ChatInfo) it.next();
                    // The jid set keeps only the first matching contact per jid. For example, two
                    // matching entries sharing a jid yield one row.
                    if (GroupParticipantPickerActivity.this.contactManager.matchesSearch(contact, this.searchTerms) && !hashSet.contains(contact.jid)) {
                        arrayList.add(contact);
                        hashSet.add(contact.jid);
                    }
                    // Cancellation is checked after each contact. A cancelled task stops early,
                    // and AsyncTask then skips onPostExecute, so its partial list is never shown.
                    if (isCancelled()) {
                        break;
                    }
                }
            }
            return arrayList;
        }

        @Override
        protected final void onPostExecute(Object obj) {
            List<ChatInfo> filteredList = (List) obj;
            // Clearing the field on completion stops a later query or onDestroy from cancelling a
            // task that has already finished.
            GroupParticipantPickerActivity.this.searchTask = null;
            ParticipantAdapter toFilterAdapter = GroupParticipantPickerActivity.this.adapter;
            // The whole list reference is replaced instead of using ArrayAdapter's add or clear,
            // because getCount and getItem read this field.
            toFilterAdapter.filteredParticipants = filteredList;
            toFilterAdapter.notifyDataSetChanged();
        }
    }

    static final class ViewHolder {

        ChatInfo contact;
        TextEmojiLabel nameLabel;
        ImageView avatar;
        TextEmojiLabel statusLabel;

        public ViewHolder() {
        }
    }

    private final ChatDataStore contactStore = ChatDataStore.getInstance();
    private SearchTask searchTask;
    private SearchBarAnimator searchBarAnimator;
    private final ContactSettings chatSettingsStore = ContactSettings.getInstance();
    private final BlockList blockList = BlockList.getInstance();
    /**
     * Built once in onCreate; it is the source that every search filters.
     */
    public final ArrayList<ChatInfo> participants = new ArrayList();
    public ParticipantAdapter adapter;
    /**
     * Null when the query has no terms, which SearchTask treats as "show all".
     */
    public ArrayList<String> searchTerms;
    String jid;
    public final ContactDisplayNames contactManager = ContactDisplayNames.getInstance();
    public AvatarLoaderRegistry.AvatarLoader contactPhotos;

    @Override
    public void onBackPressed() {
        // Back first closes an open search bar and only leaves the screen when no search is
        // showing.
        if (this.searchBarAnimator.isSearchVisible()) {
            this.searchBarAnimator.hideSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Let the window draw the system bar backgrounds.
            getWindow().addFlags(Integer.MIN_VALUE);
        }
        super.onCreate(bundle);
        this.contactPhotos = AvatarLoaderRegistry.getInstance().getLoader(this);
        setContentView(android.arch.persistence.a.a_2.dg);
        // The jid extra selects the group whose participants are listed.
        this.jid = getIntent().getStringExtra("jid");
        List<ChatInfo> participantList = this.participants;
        // The list is checked with contains before each add, so a contact is added at most once
        // even if the group lists it more than once.
        for (GroupParticipant groupParticipantRow : this.chatSettingsStore.getGroupInfo(this.jid).getParticipants()) {
            ChatInfo contact = this.contactStore.getChatInfo(groupParticipantRow.jid);
            String formatName = PluralIds.formatName(ContactFormatter.format(contact));
            // Skip duplicates, blocked contacts and contacts without a payment country.
            if (!(participantList.contains(contact) || this.blockList.isBlocked(contact.jid) || PaymentCountry.getCountry(formatName) == PaymentCountry.UNSET)) {
                participantList.add(contact);
            }
        }
        // Sorting happens before the adapter is built, because the adapter copies the list in its
        // current order.
        Collections.sort(participantList, new GroupChatInfo.ParticipantComparator(this, this.blockList, this.contactManager));
        this.adapter = new ParticipantAdapter(this, this.participants);
        ListView listView = (ListView) findViewById(android.arch.persistence.a.c.c_2.iS);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new GroupParticipantItemClickListener(this));
        Toolbar toolbar = (Toolbar) findViewById(android.arch.persistence.a.c.c_2.vD);
        setSupportActionBar(toolbar);
        this.searchBarAnimator = new SearchBarAnimator(this, this.activityTools, findViewById(android.arch.persistence.a.c.c_2.sh), toolbar, new SearchView.OnQueryTextListener() {
            @Override
            public final boolean onQueryTextSubmit(String str) {
                return false;
            }

            @Override
            public final boolean onQueryTextChange(String str) {
                // Empty term lists become null so that SearchTask takes its unfiltered path.
                GroupParticipantPickerActivity.this.searchTerms = FileSizeFormatter.splitSearchTerms(str);
                if (GroupParticipantPickerActivity.this.searchTerms.isEmpty()) {
                    GroupParticipantPickerActivity.this.searchTerms = null;
                }
                // Any earlier search is cancelled with interruption before a new one starts, so a
                // slower stale result cannot overwrite a newer one.
                if (GroupParticipantPickerActivity.this.searchTask != null) {
                    GroupParticipantPickerActivity.this.searchTask.cancel(true);
                    GroupParticipantPickerActivity.this.searchTask = null;
                }
                GroupParticipantPickerActivity.this.searchTask = new SearchTask(GroupParticipantPickerActivity.this.searchTerms);
                // AsyncExecutor runs the task. Returning false leaves the query-change event to
                // the search view's default handling.
                AsyncExecutor.execute(GroupParticipantPickerActivity.this.searchTask, new Void[0]);
                return false;
            }
        });
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(android.arch.persistence.room.a_2.rI);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (this.searchTask != null) {
            this.searchTask.cancel(true);
            this.searchTask = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Show-as-action value 10 combines SHOW_AS_ACTION_IF_ROOM (2) and
        // SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW (8), so the search icon appears in the toolbar when
        // there is space.
        menu.add(0, android.arch.persistence.a.c.c_2.mj, 0, android.arch.persistence.room.a_2.xZ).setIcon(android.arch.persistence.a.c.b_2.a_2.Wc).setShowAsAction(10);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending search from running onPostExecute, and so from touching
        // the adapter, after the activity is destroyed.
        if (this.searchTask != null) {
            this.searchTask.cancel(true);
            this.searchTask = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The search item opens the search bar and the home arrow closes the screen. Every item
        // reports true, including ones not handled here.
        if (itemId == android.arch.persistence.a.c.c_2.mj) {
            onSearchRequested();
        } else if (itemId == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onSearchRequested() {
        // Search requests open the animated search bar in the toolbar.
        this.searchBarAnimator.showSearch();
        return false;
    }
}
