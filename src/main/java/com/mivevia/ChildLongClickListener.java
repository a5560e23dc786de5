package com.mivevia;

import android.view.View;

/**
 * Forwards long clicks on a child view to the row container.
 *
 */
public final class ChildLongClickListener implements View.OnLongClickListener {
    private final ChatRowContainer row;

    public ChildLongClickListener(ChatRowContainer row) {
        this.row = row;
    }

    /**
     * The row's result decides whether the long click is consumed.
     */
    @Override
    public final boolean onLongClick(View v) {
        return row.onChildLongClick();
    }
}
