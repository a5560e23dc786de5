package com.mivevia;

import android.view.View;

/**
 * Click listener for the container's secondary child view.
 *
 */
public final class ChildSecondaryClickListener implements View.OnClickListener {
    private final ChatRowContainer row;

    public ChildSecondaryClickListener(ChatRowContainer row) {
        this.row = row;
    }

    /**
     * Separate from ChildClickListener so a second child view gets its own row handler.
     */
    @Override
    public final void onClick(View v) {
        row.onSecondaryChildClick();
    }
}
