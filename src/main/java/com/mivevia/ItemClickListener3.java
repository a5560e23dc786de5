/*
 * Item-click listener that ListActivityBase creates with itself and installs on its ListView each
 * time the content view changes.
 */
package com.mivevia;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickListener3
        implements AdapterView.OnItemClickListener {
    private final ListActivityBase listActivity;

    public ItemClickListener3(ListActivityBase listActivityBase) {
        this.listActivity = listActivityBase;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
    }

}
