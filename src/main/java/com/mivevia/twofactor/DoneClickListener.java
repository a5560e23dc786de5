/*
 * A click finishes the hosting activity, so the fragment must be attached for getActivity to
 * return it.
 */
package com.mivevia.twofactor;

import android.view.View;

/**
 * Closes the two-step verification screen once it is set.
 */
final class DoneClickListener implements View.OnClickListener {
    private final DoneFragment fragment;

    DoneClickListener(DoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivity().finish();
    }
}
