/*
 * Runnable that binds a ChatStorageUsage model into StorageUsageDetailActivity and then updates
 * the action button, passing View.GONE, true and a resolved color. Binding runs before the button
 * update within the same call.
 */
package com.mivevia;

import android.view.View;

import app.res.shared.ids.colors.ColorIds;

import com.mivevia.data.ChatStorageUsage;

public final class StorageDetailLoadRunnable implements Runnable {
    private final StorageUsageDetailActivity activity;
    private final ChatStorageUsage memory;

    public StorageDetailLoadRunnable(StorageUsageDetailActivity activity, ChatStorageUsage memory) {
        this.activity = activity;
        this.memory = memory;
    }

    @Override
    public void run() {
        ChatStorageUsage memory = this.memory;
        StorageUsageDetailActivity activity = this.activity;
        StorageUsageDetailActivity.bindMemoryModel(activity, memory);
        // ContextCompat resolves the color resource from the action text view's context on every
        // API level.
        int color = android.support.v4.content.ContextCompat.getColor(activity.actionText.getContext(), ColorIds.actionTextColor);
        activity.updateActionButton(View.GONE, true, color);
    }
}
