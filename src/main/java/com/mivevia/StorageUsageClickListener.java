/*
 * Click listener for one storage usage row. It opens StorageUsageDetailActivity and passes the
 * row's chat memory model and contact jid as intent extras.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

import com.mivevia.data.ChatMemoryItem;

public final class StorageUsageClickListener implements android.view.View.OnClickListener {
    private final StorageUsageActivity.StorageUsageItemHolder itemHolder;
    private final ChatMemoryItem chatItem;

    public StorageUsageClickListener(StorageUsageActivity.StorageUsageItemHolder holder, ChatMemoryItem item) {
        this.itemHolder = holder;
        this.chatItem = item;
    }

    @Override
    public void onClick(View view) {
        StorageUsageActivity.StorageUsageItemHolder holder = itemHolder;
        ChatMemoryItem item = chatItem;
        Intent intent = new Intent(holder.activity, StorageUsageDetailActivity.class);
        intent.putExtra("STORAGE_USAGE_CHAT_MEMORY_MODEL", item.chatMemory);
        intent.putExtra("STORAGE_USAGE_CONTACT_JID", item.contactJid);
        // Starting with request code 0 lets the list activity receive the detail screen's result
        // through onActivityResult.
        holder.activity.startActivityForResult(intent, 0);
    }
}
