/*
 * Posted by BucketAssignTask to the UI thread with one batch of finished buckets. Unless the task
 * was cancelled, it appends the batch to the fragment's buckets list and redraws.
 */
package com.mivevia;

import com.lanvedor.util.Log;

import java.util.ArrayList;

final class ReportBucketRunnable implements Runnable {
    private final LinksGalleryFragment.BucketAssignTask task;
    private final ArrayList buckets;
    private ReportBucketRunnable(LinksGalleryFragment.BucketAssignTask task, ArrayList buckets) {
        this.task = task;
        this.buckets = buckets;
    }

    public static Runnable create(LinksGalleryFragment.BucketAssignTask task, ArrayList buckets) {
        return new ReportBucketRunnable(task, buckets);
    }

    @Override
    public final void run() {
        if (!this.task.isCancelled()) {
            Log.i("linksgalleryfragment/report bucket " + this.task.reportedCount + " " + this.buckets.size());
            // The first batch replaces BucketCountTask's screenful instead of adding to it, and
            // adding the batch size afterwards makes later batches append. Example: batches of 3
            // then 2 take reportedCount to 3, then 5.
            if (this.task.reportedCount == 0) {
                this.task.fragment.buckets.clear();
            }
            this.task.reportedCount += this.buckets.size();
            this.task.fragment.buckets.addAll(this.buckets);
            this.task.fragment.adapter.notifyDataSetChanged();
        }
    }
}
