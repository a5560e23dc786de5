/*
 * Runs on the UI thread for each batch a BucketAssignTask hands over. It appends the batch to the
 * fragment's bucket list and refreshes the adapter.
 */
package com.mivevia;

import com.mivevia.gallerypicker.BucketGrouper;

import java.util.ArrayList;

/**
 * Publishes one batch of the documents' finished buckets; the first batch replaces the screenful
 * bucketed at load.
 */
final class AddBucketsRunnable implements Runnable {
    private final DocumentsGalleryFragment.BucketAssignTask task;
    private final ArrayList<BucketGrouper.MediaBucket> buckets;

    AddBucketsRunnable(DocumentsGalleryFragment.BucketAssignTask task, ArrayList<BucketGrouper.MediaBucket> buckets) {
        this.task = task;
        this.buckets = buckets;
    }

    @Override
    public final void run() {
        // Batches from a cancelled task are dropped, and the list stays as it is.
        if (!task.isCancelled()) {
            DocumentsGalleryFragment fragment = task.fragment();
            // bucketCount is 0 only for the first batch, so the old list is cleared exactly once
            // and later batches append.
            if (task.bucketCount == 0) {
                fragment.buckets.clear();
            }
            // Counts every bucket this task has published: after batches of 20 and 15 it reads 35.
            task.bucketCount += buckets.size();
            fragment.buckets.addAll(buckets);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
