package com.mivevia;

import app.res.shared.ids.colors.ColorIds;

import com.mivevia.data.ChatStorageUsage;

/**
 * Runnable that binds a chat's storage usage model to the detail screen, then applies the action
 * text color.
 */
public final class StorageDetailLoadRunnable implements Runnable {
    private final StorageUsageDetailActivity$1 parentCallback;
    private final ChatStorageUsage memory;

    public StorageDetailLoadRunnable(StorageUsageDetailActivity$1 callback, ChatStorageUsage memory) {
        this.parentCallback = callback;
        this.memory = memory;
    }

    @Override
    public void run() {
        StorageUsageDetailActivity$1 callback = parentCallback;
        ChatStorageUsage memory = this.memory;
        StorageUsageDetailActivity activity = callback.this$0;
        StorageUsageDetailActivity.bindMemoryModel(activity, memory);
        // Binding runs first. The color id is then resolved with the action text view's context
        // and handed to the activity.
        int color = android.support.v4.content.b_2.c(activity.actionText.getContext(), ColorIds.actionTextColor);
        StorageUsageDetailActivity.access$3700(callback.this$0, color);
    }
}
