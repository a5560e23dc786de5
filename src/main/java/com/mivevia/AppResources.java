/*
 * Holds static UI constants: the system display metrics and a bold text style.
 */
package com.mivevia;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Text styles shared by the app's lists.
 */
public final class AppResources {
    /** The screen's metrics, for sizes given in density units. */
    public static final android.util.DisplayMetrics DEFAULTS = android.content.res.Resources.getSystem().getDisplayMetrics();

    /**
     * No instances; only the static members are used.
     */
    private AppResources() {
    }

    /** Draws a heading or a name in the bold weight of the view's typeface. */
    public static void applyTextStyle(TextView view) {
        // Passes the view's current typeface back with BOLD, so its family is kept and only the
        // weight changes.
        view.setTypeface(view.getTypeface(), Typeface.BOLD);
    }
}
