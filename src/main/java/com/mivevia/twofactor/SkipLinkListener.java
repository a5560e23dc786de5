/*
 * A clickable span in the e-mail screen's text. A click shows ConfirmSkipEmailDialog for this
 * fragment through the fragment's manager, and the dialog's own listener does the skipping.
 */
package com.mivevia.twofactor;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The e-mail screen's skip link: asks to confirm skipping the recovery e-mail.
 */
final class SkipLinkListener extends ClickableSpan {
    private final SetEmailFragment fragment;

    SkipLinkListener(SetEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SetEmailFragment.ConfirmSkipEmailDialog.newInstance(this.fragment).show(this.fragment.getFragmentManager(), null);
    }
}
