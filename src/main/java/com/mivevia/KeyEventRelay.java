/*
 * Only declares the listener type that screens call with each key; the private constructor keeps
 * the class from being instantiated.
 */
package com.mivevia;

import android.view.KeyEvent;

/**
 * Hands the keys that reach a screen to its listener before the screen handles them (quick
 * reply's back key: BackKeyListener).
 */
public final class KeyEventRelay {
    public interface ActivityKeyListener {
        /** True when the key was used up. */
        boolean onKey(int keyCode, KeyEvent event);
    }

    private KeyEventRelay() {
    }
}
