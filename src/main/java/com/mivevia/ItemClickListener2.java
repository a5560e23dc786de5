/*
 * Passes the tapped row's position to SetStatus.selectStatus; the view and the id are not used.
 */
package com.mivevia;

import android.view.View;
import android.widget.AdapterView;

/**
 * A saved status tapped in the list is sent as the new current status.
 */
final class ItemClickListener2 implements AdapterView.OnItemClickListener {
    private final SetStatus activity;

    ItemClickListener2(SetStatus activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.selectStatus(position);
    }
}
