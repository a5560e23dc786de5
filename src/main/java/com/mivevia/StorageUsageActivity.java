/*
 * Shows per-chat storage figures in a list backed by StorageUsageAdapter. onCreate registers a
 * listener on the shared ChatStorageStats and computes all entries on a background executor,
 * posting a StorageUsageUpdater with them. Later stats callbacks post a ChatMemoryUpdater or a
 * StorageUsageRefresher through uiHelper. Results from the detail screen rebuild the entry list
 * and run a StorageUsageUpdater directly. Every change shown here builds a new list and hands it
 * to an updater; adapter.items is never edited in place in this file.
 */
package com.mivevia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.FileSizeFormatter;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatMemoryItem;
import com.mivevia.data.ChatStorageStats;
import com.mivevia.data.ChatStorageUsage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The storage usage list: every chat with the space its messages take, largest first. A row opens
 * the chat's StorageUsageDetailActivity (request 0); its result 1 drops the row, 2 updates it.
 */
public class StorageUsageActivity extends BaseActivity2 {
    StorageUsageAdapter adapter;
    private final ChatStorageStats stats = ChatStorageStats.getInstance();
    /**
     * Callbacks from the stats object do no list work themselves: each posts a task through
     * uiHelper, and message usage is ignored.
     */
    private final ChatStorageStats.ChatMemoryTask statsListener = new ChatStorageStats.ChatMemoryTask() {
        @Override
        public void onChatMemoryUpdated(String jid, ChatStorageUsage usage) {
            uiHelper.post(new ChatMemoryUpdater(StorageUsageActivity.this, jid, usage));
        }

        @Override
        public void onMessageUsage(ChatStorageStats.StorageUsageMessageListener usage) {
        }

        @Override
        public void onMediaUsage(ChatStorageStats.StorageUsageMediaListener usage) {
            uiHelper.post(new StorageUsageRefresher(StorageUsageActivity.this));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_usage);
        RecyclerView list = (RecyclerView) findViewById(R.id.storage_usage_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StorageUsageAdapter();
        list.setAdapter(adapter);
        // The listener is added before the computation starts, so a change the stats object
        // reports while it runs still reaches the screen.
        stats.addListener(statsListener);
        // computeAll runs off the main thread. Inside the lambda, this is the activity, which the
        // updater receives together with null positions and the full list.
        AsyncExecutor.execute(() -> {
            List<ChatMemoryItem> entries = stats.computeAll();
            uiHelper.post(new StorageUsageUpdater(this, null, entries));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stats object comes from a shared getInstance, so without this removal it would keep
        // holding the listener, and with it this activity.
        stats.removeListener(statsListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a missing intent, or a result code other than 1 or 2 leaves the
        // list as it is.
        if (requestCode == 0 && data != null && (resultCode == 1 || resultCode == 2)) {
            String jid = data.getStringExtra("STORAGE_USAGE_CONTACT_JID");
            List<ChatMemoryItem> entries = new ArrayList<>();
            // The copy keeps the current order. The chosen chat's row is left out for result 1,
            // and for result 2 it is replaced in place with the usage the detail screen sent. A
            // null jid matches no row, so every row stays.
            for (ChatMemoryItem item : adapter.items) {
                if (!item.contactJid.equals(jid)) {
                    entries.add(item);
                } else if (resultCode == 2) {
                    entries.add(new ChatMemoryItem(jid, (ChatStorageUsage) data.getSerializableExtra("STORAGE_USAGE_CHAT_MEMORY_MODEL")));
                }
            }
            new StorageUsageUpdater(this, null, entries).run();
        }
    }

    /** The chats' rows under a header that shows progress until the figures are in. */
    final class StorageUsageAdapter extends RecyclerView.Adapter<StorageUsageItemHolder> {
        /**
         * Starts empty with the header shown, so the list first holds only the progress header (a
         * count of 1).
         */
        List<ChatMemoryItem> items = Collections.emptyList();
        boolean hasHeader = true;

        final void updateHeader(int visibility) {
            // Any visibility other than VISIBLE, INVISIBLE as well as GONE, removes the header
            // row.
            hasHeader = visibility == View.VISIBLE;
            notifyDataSetChanged();
        }

        final void refreshItem(int position) {
            notifyItemChanged(position);
        }

        final void refreshAll() {
            notifyDataSetChanged();
        }

        /** The chat's row shows its new usage. */
        final void updateChatUsage(String jid, ChatStorageUsage usage) {
            // Works on a copy: every row whose jid matches gets a new item, and its index in items
            // (which has no header offset) is recorded. When nothing matches, the list of
            // positions is empty.
            List<ChatMemoryItem> entries = new ArrayList<>(items);
            List<Integer> positions = new ArrayList<>();
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).contactJid.equals(jid)) {
                    entries.set(i, new ChatMemoryItem(jid, usage));
                    positions.add(i);
                }
            }
            new StorageUsageUpdater(StorageUsageActivity.this, positions, entries).run();
        }

        @Override
        public int getItemCount() {
            // The header, when shown, takes position 0 and shifts every row down by one; for
            // example, three chats with the header give a count of 4.
            return items.size() + (hasHeader ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the header and 0 is a chat row; onCreateViewHolder picks the layout to
            // inflate from this type.
            return hasHeader && position == 0 ? 1 : 0;
        }

        @Override
        public StorageUsageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new StorageUsageItemHolder(inflater.inflate(viewType == 1 ? R.layout.storage_usage_header : R.layout.storage_usage_row, parent, false));
        }

        @Override
        public void onBindViewHolder(StorageUsageItemHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                // Header rows bind nothing. For a chat row the header offset is taken back off, so
                // position 2 with the header reads items.get(1).
                holder.bind(items.get(position - (hasHeader ? 1 : 0)));
            }
        }
    }

    final class StorageUsageItemHolder extends RecyclerView.ViewHolder {
        final StorageUsageActivity activity = StorageUsageActivity.this;

        StorageUsageItemHolder(View view) {
            super(view);
        }

        final void bind(ChatMemoryItem item) {
            // The name is looked up from the chat's stored info and the jid each time the row is
            // bound.
            TextEmojiLabel name = (TextEmojiLabel) itemView.findViewById(R.id.storage_usage_name);
            name.setEmojiText(ContactDisplayNames.getInstance().getDisplayName(activity,
                    ChatDataStore.getInstance().getChatInfo(item.contactJid), item.contactJid));
            ((TextView) itemView.findViewById(R.id.storage_usage_size)).setText(FileSizeFormatter.formatSize(activity, item.chatMemory.overallSize));
            // The listener is set again on every bind, so a recycled view opens the item it now
            // shows, not an earlier one.
            itemView.setOnClickListener(new StorageUsageClickListener(this, item));
        }
    }
}
