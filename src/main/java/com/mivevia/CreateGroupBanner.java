/*
 * Inflates the banner layout into this frame and wires its two clicks: the close button to
 * CreateGroupTipClickListener and the banner itself to CreateGroupClickListener. Initial
 * visibility comes from the "create_group_tip_state" preference.
 */
package com.mivevia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvedor.fieldstats.FieldStats;
import com.mivevia.core.AppPreferences;
import com.mivevia.core.Clock;

/**
 * The tip above the chat list that suggests creating a group. Its close button ends the tip
 * (tip state 3), which keeps it hidden from then on.
 */
public class CreateGroupBanner extends FrameLayout {
    final FieldStats fieldStats = FieldStats.getInstance();
    final AppPreferences preferences = AppPreferences.getInstance();
    final Clock time = Clock.getInstance();
    private final View banner;

    public CreateGroupBanner(Context context) {
        super(context);
        // Attaches the inflated layout directly to this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.create_group_banner, this, true);
        this.banner = findViewById(R.id.create_group_banner);
        findViewById(R.id.create_group_banner_close).setOnClickListener(new CreateGroupTipClickListener(this));
        this.banner.setOnClickListener(new CreateGroupClickListener(this));
        // A missing preference reads as 0, so the tip shows until the state becomes 3.
        setBannerVisibility(this.preferences.sharedPreferences.getInt("create_group_tip_state", 0) == 3 ? View.GONE : View.VISIBLE);
    }

    /**
     * Changes only the inner banner; this frame stays in the list as an empty header.
     */
    public void setBannerVisibility(int visibility) {
        this.banner.setVisibility(visibility);
    }
}
