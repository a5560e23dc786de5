/*
 * Click handler that opens StatusPrivacyActivity from the StatusFragment it holds.
 */
package com.mivevia;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

public final class StatusPrivacyClickListener implements View.OnClickListener
{
    private final StatusFragment fragment;
    
    public StatusPrivacyClickListener(final StatusFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        // Only Fragment methods are needed, so the plain Fragment type is enough here.
        final Fragment fragment = this.fragment;
        fragment.startActivity(new Intent(fragment.getContext(), StatusPrivacyActivity.class));
    }
}
