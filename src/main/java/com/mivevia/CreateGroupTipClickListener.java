/*
 * Handles dismissal of the create-group tip. It logs a dismiss event, sets the tip state to 3 and
 * hides the banner, then records in preferences how many times the tip has been dismissed and
 * when.
 */
package com.mivevia;

import android.view.View;

import com.mivevia.core.AppPreferences;
import com.lanvedor.fieldstats.events.CreateGroupTipDismissEvent;


public final class CreateGroupTipClickListener implements View.OnClickListener {
    private final CreateGroupBanner banner;

    public CreateGroupTipClickListener(CreateGroupBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void onClick(View view) {
        CreateGroupBanner banner = this.banner;
        banner.fieldStats.log(new CreateGroupTipDismissEvent(), 1);
        banner.preferences.setGroupTipState(3);
        banner.setBannerVisibility(8);
        AppPreferences prefs = banner.preferences;
        // A missing count reads as 0, so the first dismissal stores 1 and each later one adds 1.
        int tipCount = banner.preferences.sharedPreferences.getInt("create_group_tip_count", 0) + 1;
        long now = banner.time.now();
        prefs.edit().putInt("create_group_tip_count", tipCount).putLong("create_group_tip_time", now).apply();
    }
}
