/*
 * Delivers BucketAssignTask's final batch on the UI thread. It appends the remaining buckets and
 * redraws unless the task was cancelled or the batch is empty, so an empty final batch leaves the
 * list as it is.
 */
package com.mivevia;

import com.lanvedor.util.Log;

import java.util.ArrayList;

final class ReportLastBucketRunnable implements Runnable {
    private final LinksGalleryFragment.BucketAssignTask task;
    private final ArrayList buckets;
    private ReportLastBucketRunnable(LinksGalleryFragment.BucketAssignTask task, ArrayList buckets) {
        this.task = task;
        this.buckets = buckets;
    }

    public static Runnable create(LinksGalleryFragment.BucketAssignTask task, ArrayList buckets) {
        return new ReportLastBucketRunnable(task, buckets);
    }

    @Override
    public final void run() {
        if (!this.task.isCancelled() && !this.buckets.isEmpty()) {
            Log.i("linksgalleryfragment/report last bucket " + this.task.reportedCount + " " + this.buckets.size());
            // If no earlier batch arrived, BucketCountTask's screenful is cleared first.
            // reportedCount is not updated here because no report follows.
            if (this.task.reportedCount == 0) {
                this.task.fragment.buckets.clear();
            }

            this.task.fragment.buckets.addAll(this.buckets);
            this.task.fragment.adapter.notifyDataSetChanged();
        }
    }
}
