/*
 * Forwards a click to the admin picker's showSearch on the activity it was built with. The clicked
 * view is not read.
 */
package com.mivevia;

import android.view.View;

/**
 * The admin picker's search button: shows the search bar over a cleared list.
 */
final class ClearSearchClickListener implements View.OnClickListener {
    private final GroupAdminPickerActivity activity;

    ClearSearchClickListener(GroupAdminPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showSearch();
    }
}
