/*
 * Toggles a recipient in StatusRecipientsActivity's selection when a row is tapped, then refreshes
 * the screen.
 */
package com.mivevia;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

public final class StatusRecipientsItemClickListener implements AdapterView.OnItemClickListener
{
    private final StatusRecipientsActivity activity;
    
    public StatusRecipientsItemClickListener(final StatusRecipientsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        final StatusRecipientsActivity statusRecipientsActivity = this.activity;
        // Rows whose tag is not a RecipientRowTag are ignored.
        if (view.getTag() instanceof StatusRecipientsActivity.RecipientRowTag) {
            final String jid = ((StatusRecipientsActivity.RecipientRowTag)view.getTag()).jid;
            // Checking contains before removing or adding flips membership, so tapping the same
            // row twice restores the original selection.
            if (statusRecipientsActivity.selectedJids.contains(jid)) {
                statusRecipientsActivity.selectedJids.remove(jid);
            }
            else {
                statusRecipientsActivity.selectedJids.add(jid);
            }
            // A search is cleared only when this tap selected the recipient, not when it
            // deselected one.
            if (!TextUtils.isEmpty(statusRecipientsActivity.searchQuery) && statusRecipientsActivity.selectedJids.contains(jid)) {
                statusRecipientsActivity.searchController.clearSearch();
            }
            // Every touched jid is recorded, even one toggled back to its first state.
            statusRecipientsActivity.changedJids.add(jid);
            // Removing before posting debounces: a tap within 200 ms of the previous one restarts
            // the wait, so updateRunnable runs once after the last tap.
            statusRecipientsActivity.handler.removeCallbacks(statusRecipientsActivity.updateRunnable);
            statusRecipientsActivity.handler.postDelayed(statusRecipientsActivity.updateRunnable, 200L);
            statusRecipientsActivity.onSelectionChanged();
            statusRecipientsActivity.adapter.notifyDataSetChanged();
        }
    }
}
