/*
 * Posted at the end of a bucket-assigning run, it adds the final buckets to the fragment's list
 * and redraws, unless the task was cancelled or there is nothing new.
 */
package com.mivevia;

import com.mivevia.gallerypicker.BucketGrouper;

import java.util.ArrayList;

/** Publishes the documents' last buckets once the whole cursor is walked. */
final class FinishBucketsRunnable implements Runnable {
    private final DocumentsGalleryFragment.BucketAssignTask task;
    private final ArrayList<BucketGrouper.MediaBucket> buckets;

    FinishBucketsRunnable(DocumentsGalleryFragment.BucketAssignTask task, ArrayList<BucketGrouper.MediaBucket> buckets) {
        this.task = task;
        this.buckets = buckets;
    }

    @Override
    public final void run() {
        if (!task.isCancelled() && !buckets.isEmpty()) {
            DocumentsGalleryFragment fragment = task.fragment();
            // A bucketCount of 0 drops the old buckets first, so the list holds only this run's;
            // otherwise they are appended.
            if (task.bucketCount == 0) {
                fragment.buckets.clear();
            }
            fragment.buckets.addAll(buckets);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
