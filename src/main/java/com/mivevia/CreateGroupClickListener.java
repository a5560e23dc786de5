/*
 * Handles a tap on the create-group banner. It logs a tap event to fieldStats and sets the
 * banner's group tip state to 3. It then opens NewGroup from the banner's context, which must be
 * an Activity for the cast to succeed.
 */
package com.mivevia;

import android.app.Activity;
import android.view.View;

import com.lanvedor.fieldstats.events.CreateGroupTipTapEvent;


public final class CreateGroupClickListener implements View.OnClickListener {
    private final CreateGroupBanner banner;

    public CreateGroupClickListener(CreateGroupBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void onClick(View view) {
        CreateGroupBanner banner = this.banner;
        banner.fieldStats.log(new CreateGroupTipTapEvent(), 1);
        banner.preferences.setGroupTipState(3);
        NewGroup.start((Activity) banner.getContext(), 1, null);
    }
}
