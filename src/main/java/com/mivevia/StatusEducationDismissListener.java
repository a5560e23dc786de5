package com.mivevia;

import android.view.View;

import com.mivevia.paths.AppPaths;

public final class StatusEducationDismissListener implements View.OnClickListener
{
    private final StatusFragment fragment;
    
    public StatusEducationDismissListener(final StatusFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        final StatusFragment statusFragment = this.fragment;
        // Persisting false first keeps the banner off on later visits; GONE also frees its space.
        statusFragment.getContext().getSharedPreferences(AppPaths.sharedPrefsName, android.content.Context.MODE_PRIVATE).edit().putBoolean("show_statuses_education", false).apply();
        statusFragment.educationBanner.setVisibility(View.GONE);
    }
}
