package com.mivevia;

import android.view.View;

/**
 * Forwards clicks on a child view to the row container.
 *
 */
public final class ChildClickListener implements View.OnClickListener {
    private final ChatRowContainer row;

    public ChildClickListener(ChatRowContainer row) {
        this.row = row;
    }

    /**
     * Which child was clicked is not passed on; the row handles it.
     */
    @Override
    public final void onClick(View v) {
        row.onChildClick();
    }
}
