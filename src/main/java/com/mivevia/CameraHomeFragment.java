package com.mivevia;

import android.support.design.widget.AppBarLayout$1;
import android.support.v4.app.g;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CameraHomeFragment
        extends g {
    /**
     * Inflates without attaching, and the caller adds the returned view.
     */
    @Override
    public final View a(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(AppBarLayout$1.aL, viewGroup, false);
    }
}
