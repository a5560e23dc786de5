/*
 * Provides a fragment whose view is just an inflated layout, with no further setup.
 */
package com.mivevia;

import android.support.design.widget.AppBarLayout$1;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CameraHomeFragment
        extends Fragment {
    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(AppBarLayout$1.aL, viewGroup, false);
    }
}
