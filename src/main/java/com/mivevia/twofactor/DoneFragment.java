/*
 * Shows the screen that follows the last setup step. It inflates a layout, picks one of two images
 * depending on whether the shared CodeStore holds an email, and wires a DoneClickListener. It then
 * asks the host activity to draw its step indicator at index stepTypes.length, one past the final
 * step.
 */
package com.mivevia.twofactor;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout$1;
import android.support.design.widget.CoordinatorLayout$1;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DoneFragment extends Fragment {
    private final CodeStore codeStore;
    
    {
        this.codeStore = CodeStore.getInstance();
    }
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(AppBarLayout$1.cZ, viewGroup, false);
    }
    
    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        ((ImageView) view.findViewById(android.support.design.widget.e.lr)).setImageResource(
            this.codeStore.hasEmail() 
                ? CoordinatorLayout$1.cI 
                : CoordinatorLayout$1.cH
        );
        
        view.findViewById(android.support.design.widget.e.gk)
        .setOnClickListener(new DoneClickListener(this));
        
        // The cast assumes the host is TwoFactorAuthActivity, and any other host throws
        // ClassCastException.
        final TwoFactorAuthActivity twoFactorAuthActivity = (TwoFactorAuthActivity) this.getActivity();
        twoFactorAuthActivity.setupStepView(view, twoFactorAuthActivity.stepTypes.length);
    }
}
