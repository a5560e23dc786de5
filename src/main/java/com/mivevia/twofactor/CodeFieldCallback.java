/*
 * Handles every editor action from the code field. When SetCodeFragment's check accepts the
 * entered code, submit is called, and either way the action is consumed by returning true.
 */
package com.mivevia.twofactor;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's done action on a code screen submits a code that passes the check.
 */
final class CodeFieldCallback implements TextView.OnEditorActionListener {
    private final SetCodeFragment fragment;

    CodeFieldCallback(SetCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (SetCodeFragment.checkCode(this.fragment, this.fragment.codeInput.getCode())) {
            SetCodeFragment.submit(this.fragment);
        }
        return true;
    }
}
