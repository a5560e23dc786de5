/*
 * Wraps a drawable with no inset and turns on auto-mirroring, so the framework flips it whenever
 * the layout direction is right-to-left.
 */
package com.mivevia;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/** A navigation icon that is mirrored in right-to-left layouts. */
public class NavigationIconDrawable extends InsetDrawable {
    public NavigationIconDrawable(Drawable drawable) {
        super(drawable, 0);
        setAutoMirrored(true);
    }
}
