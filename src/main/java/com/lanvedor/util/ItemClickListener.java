/*
 * The final onItemClick drops the row id and passes parent, view and position on, so subclasses
 * cannot override the platform callback itself.
 */
package com.lanvedor.util;

import android.view.View;
import android.widget.AdapterView;

/**
 * An item click listener whose subclasses handle the click in onItemClicked.
 */
public abstract class ItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClicked(parent, view, position);
    }

    public abstract void onItemClicked(AdapterView<?> parent, View view, int position);
}
