/*
 * Runnable that swaps a new entry list into the StorageUsageActivity adapter and then refreshes
 * it. Given selected positions, it refreshes only those rows; given null, it refreshes the whole
 * adapter. The list is assigned first, so the refreshed rows draw from the new entries.
 */
package com.mivevia;

import java.util.Iterator;
import java.util.List;

public final class StorageUsageUpdater implements Runnable {
    private final StorageUsageActivity activity;
    private final List selectedPositions;
    private final List entries;

    public StorageUsageUpdater(StorageUsageActivity activity, List selectedPositions, List entries) {
        this.activity = activity;
        this.selectedPositions = selectedPositions;
        this.entries = entries;
    }

    @Override // java.lang.Runnable
    public void run() {
        StorageUsageActivity.StorageUsageAdapter adapter = activity.adapter;
        adapter.items = entries;
        if (selectedPositions != null) {
            Iterator iterator = selectedPositions.iterator();
            while (iterator.hasNext()) {
                // For example, list position 2 refreshes adapter row 3 when a header is present,
                // and row 2 when it is not.
                Integer pos = (Integer) iterator.next();
                // Positions shift by one when the list starts with a header row
                adapter.refreshItem(pos.intValue() + (adapter.hasHeader ? 1 : 0));
            }
            return;
        }
        adapter.refreshAll();
    }
}
