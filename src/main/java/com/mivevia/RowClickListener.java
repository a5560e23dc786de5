/*
 * The jid is read from the clicked view's tag, which must be a String or the cast throws. It goes
 * back to the picker's caller with RESULT_OK, and the picker then finishes.
 */
package com.mivevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A member's row in the group admin picker: returns that member ("contact", its jid, which is the
 * row's tag) as the pick.
 */
final class RowClickListener implements View.OnClickListener {
    private final GroupAdminPickerActivity activity;

    RowClickListener(GroupAdminPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("contact", (String) view.getTag()));
        this.activity.finish();
    }
}
