/*
 * Dialog item handler that makes the item at the clicked position the activity's only participant.
 * It dismisses the dialog, then calls PluralIds.removeDialog and PluralIds.showDialog for dialog
 * id 0 in that order.
 */
package com.mivevia.location;

import android.content.DialogInterface;

import app.common.ui.util.PluralIds;

import java.util.ArrayList;
import java.util.List;

public final class RecentLocations2SelectListener implements DialogInterface.OnClickListener {
    final private GroupChatRecentLocationsActivity2 activity;
    final private List items;

    public RecentLocations2SelectListener(GroupChatRecentLocationsActivity2 activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @SuppressWarnings("unchecked")
    final public void onClick(DialogInterface dialog, int itemPosition) {
        GroupChatRecentLocationsActivity2 activity = this.activity;
        List items = this.items;
        // A fresh one-element list replaces any earlier participants rather than adding to them.
        activity.participants = new ArrayList(1);
        ((List)activity.participants).add(items.get(itemPosition));
        dialog.dismiss();
        PluralIds.removeDialog(activity, 0);
        PluralIds.showDialog(activity, 0);
    }
}
