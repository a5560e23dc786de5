/*
 * Fills a ListFragment from the shared ChatCache. refresh() rebuilds the items list from
 * getConversationItems(), notifies ChatsAdapter and updates the archived footer; the adapter looks
 * each chat up by jid only when it binds a row. refresh() runs on resume and on every change the
 * message and group listeners report between onStart and onStop. On HomeActivity, a long press
 * starts a selection held jointly by selectedChats and selectionMode; while it lasts, taps toggle
 * chats instead of opening them. Subclasses hook in through onViewCreated(View),
 * getConversationItems, hideAds and restoreListPosition.
 */
package com.mivevia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.plus.Utils;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.ChatCache;
import com.mivevia.data.ChatInfo;
import com.mivevia.data.MessageListener;
import com.mivevia.data.MessageNotifier;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;

/**
 * The home's chat list: the chats that aren't archived, the one with the latest message first.
 * Each row shows the chat's name and the text of its newest message.
 * Above it the create-group tip, below it the entry of the archived chats. A tap opens the chat;
 * the mod's hook paints each row. While on screen it follows the store's changes.
 */
public class ConversationsFragment extends ListFragment {
    /**
     * The process-wide cache. Both refresh() and the adapter's row binding read it.
     */
    final ChatCache chatCache = ChatCache.INSTANCE;
    protected CreateGroupBanner bannerView;
    protected View headerView;
    protected View footerView;
    /**
     * Backs ChatsAdapter. ListView positions count the header too, so click handlers subtract
     * getHeaderViewsCount() before indexing here.
     */
    private final ArrayList<ListItem> items = new ArrayList<>();
    /**
     * The first visible row saved with the instance state; it stays 0 when nothing was saved.
     */
    private int listPosition;
    /** The chats a long press selected on the home; its dialog 13 deletes them. */
    final java.util.Set<String> selectedChats = new java.util.LinkedHashSet<>();
    /**
     * Non-null exactly while the selection action mode is open. onListItemClick uses this to
     * choose between toggling and opening a chat.
     */
    android.support.v7.view.ActionMode selectionMode;
    /**
     * Any of these store events rebuilds the whole list rather than patching a single row.
     */
    private final MessageListener messageListener = new MessageListener() {
        @Override
        public void onAdded(Message2 message) {
            refresh();
        }

        @Override
        public void onChatCleared(String jid) {
            refresh();
        }

        @Override
        public void onChatDeleted(String jid) {
            refresh();
        }

        @Override
        public void onReset() {
            refresh();
        }
    };
    private final GroupStatusNotifier.Listener groupListener = jid -> refresh();

    /**
     * A row of the list.
     */
    public static class ListItem {
    }

    /**
     * Holds only the jid. The name and last message are looked up from the cache each time the row
     * is bound, so they are never stale.
     */
    public static class ChatItem extends ListItem {
        final String jid;

        public ChatItem(String jid) {
            this.jid = jid;
        }
    }

    public final FragmentActivity g() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a saved position to restore.
        if (savedInstanceState != null) {
            this.listPosition = savedInstanceState.getInt("list_position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.conversations, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = getListView();
        this.bannerView = new CreateGroupBanner(getActivity());
        this.headerView = this.bannerView;
        // Passing false for isSelectable keeps the header out of clicks. The header and footer are
        // added before setListAdapter, which ListView requires on older platform versions.
        list.addHeaderView(this.headerView, null, false);
        // Inflated against the list for its layout params but not attached to it; addFooterView
        // attaches it.
        this.footerView = LayoutInflater.from(getActivity()).inflate(R.layout.conversations_archived_row, list, false);
        this.footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ArchivedConversationsActivity.class));
            }
        });
        list.addFooterView(this.footerView, null, false);
        setListAdapter(new ChatsAdapter());
        // Only the home screen offers selection; other hosts get plain taps.
        if (getActivity() instanceof HomeActivity) {
            list.setOnItemLongClickListener((parent, row, position, id) -> {
                ListItem item = this.items.get(position - list.getHeaderViewsCount());
                if (item instanceof ChatItem) {
                    toggleSelection(((ChatItem) item).jid);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });
        }
        // Subclasses run here, after the header, footer and adapter exist.
        onViewCreated(view);
    }

    /**
     * The list and its header and footer are in place.
     */
    protected void onViewCreated(View view) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started. Changes made while stopped are caught by the refresh in
        // onResume.
        MessageNotifier.INSTANCE.register(this.messageListener);
        GroupStatusNotifier.INSTANCE.register(this.groupListener);
    }

    @Override
    public void onStop() {
        MessageNotifier.INSTANCE.unregister(this.messageListener);
        GroupStatusNotifier.INSTANCE.unregister(this.groupListener);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every resume, because the listeners were off while the fragment was stopped.
        refresh();
    }

    /**
     * Rebuilds items, redraws the list, then sets the footer. For example, 2 archived chats put 2
     * into the archived_chats string and show the footer, while 0 hides it. Every call ends in
     * hideAds.
     */
    final void refresh() {
        this.items.clear();
        this.items.addAll(getConversationItems());
        ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
        int archived = this.chatCache.getArchivedCount();
        ((TextView) this.footerView.findViewById(R.id.conversations_archived)).setText(getString(R.string.archived_chats, archived));
        this.footerView.setVisibility(archived == 0 ? View.GONE : View.VISIBLE);
        hideAds();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment can be saved while it has no view, for example on the back stack; then no
        // position is written.
        if (getView() != null) {
            outState.putInt("list_position", getListView().getFirstVisiblePosition());
        }
    }

    /**
     * The chats that aren't archived, newest first.
     */
    protected ArrayList<ListItem> getConversationItems() {
        // Keeps the cache's order and drops archived chats, one ChatItem per jid.
        ArrayList<ListItem> result = new ArrayList<>();
        for (ChatInfo chat : this.chatCache.getChats()) {
            if (!chat.archived) {
                result.add(new ChatItem(chat.jid));
            }
        }
        return result;
    }

    /**
     * Scrolls back to the row that was first on screen before the list was made again, top pixels
     * below the list's top.
     */
    protected void restoreListPosition(int top) {
        // Uses the saved position, or row 0 when none was saved.
        getListView().setSelectionFromTop(this.listPosition, top);
    }

    /**
     * The chat list keeps its tip, header and footer; a list that shows other chats hides them.
     */
    protected void hideAds() {
    }

    /** A selected chat leaves the selection, another joins it; the delete action asks with dialog 13. */
    final void toggleSelection(String jid) {
        // remove() returns false when the jid was absent, so one call both deselects and selects.
        // The LinkedHashSet keeps no duplicates and preserves press order.
        if (!this.selectedChats.remove(jid)) {
            this.selectedChats.add(jid);
        }
        // Deselecting the last chat closes the mode; onDestroyActionMode then clears the set and
        // refreshes.
        if (this.selectedChats.isEmpty()) {
            endSelection();
            return;
        }
        // The mode is started once and reused for later toggles. The cast requires the host to be
        // an AppCompatActivity.
        if (this.selectionMode == null) {
            this.selectionMode = ((android.support.v7.app.AppCompatActivity) getActivity()).startSupportActionMode(new android.support.v7.view.ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, android.view.Menu menu) {
                    menu.add(0, R.id.menuitem_delete_chats, 0, R.string.delete_chats);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, android.view.Menu menu) {
                    // False tells the framework the menu did not change.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, android.view.MenuItem item) {
                    // The selection stays open; the activity's dialog decides what happens to
                    // selectedChats.
                    getActivity().showDialog(13);
                    return true;
                }

                @Override
                public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
                    // Runs both when the user closes the mode and after endSelection(). It resets
                    // both selection fields together so they never disagree, then redraws the
                    // list.
                    selectionMode = null;
                    selectedChats.clear();
                    refresh();
                }
            });
        }
        // The title is the selected count; for example, three chats give "3".
        this.selectionMode.setTitle(String.valueOf(this.selectedChats.size()));
    }

    /**
     * Does nothing when no selection is open. Otherwise finish() leads to onDestroyActionMode.
     */
    final void endSelection() {
        if (this.selectionMode != null) {
            this.selectionMode.finish();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Shifts past the header; for example, ListView position 1 with one header is items[0].
        ListItem item = this.items.get(position - l.getHeaderViewsCount());
        // While a selection is open, a tap joins or leaves the selection instead of opening the
        // chat.
        if (item instanceof ChatItem && this.selectionMode != null) {
            toggleSelection(((ChatItem) item).jid);
        } else if (item instanceof ChatItem) {
            startActivity(Conversation.intentForJid(getActivity(), ((ChatItem) item).jid));
        }
    }

    /**
     * Shows the items list. The position serves as the row id, so ids change whenever the list is
     * rebuilt.
     */
    final class ChatsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates only when it does not.
            View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.conversations_row, parent, false);
            String jid = ((ChatItem) items.get(position)).jid;
            // The cache may no longer hold the chat; then the last-message text below is null.
            ChatInfo chat = chatCache.chats.get(jid);
            ((TextView) row.findViewById(R.id.conversations_row_name)).setText(ContactDisplayNames.getInstance().getDisplayName(parent.getContext(), chat, jid));
            // The newest message's text, or its caption.
            String last = chat == null || chat.lastMessage == null ? null
                    : chat.lastMessage.getData() != null ? chat.lastMessage.getData() : chat.lastMessage.mediaCaption;
            ((TextView) row.findViewById(R.id.conversations_row_last_message)).setText(last);
            // Runs after the name and text are set, so it sees a fully bound row.
            Utils.paintChatsRow(parent.getContext(), row, position);
            return row;
        }
    }
}
