/*
 * Opens MyStatusesActivity when the row is clicked, starting it through the fragment that owns the
 * row holder.
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

import com.mivevia.statusplayback.MyStatusesActivity;

public final class MyStatusesClickListener implements View.OnClickListener
{
    private final StatusFragment.StatusRowHolder holder;
    
    public MyStatusesClickListener(final StatusFragment.StatusRowHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(final View view) {
        final StatusFragment.StatusRowHolder holder = this.holder;
        // The fragment's context and startActivity are used rather than the clicked view's.
        holder.fragment.startActivity(new Intent(holder.fragment.getContext(), MyStatusesActivity.class));
    }
}
