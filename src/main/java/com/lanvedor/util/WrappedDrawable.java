/*
 * An InsetDrawable with an inset of 0 on every side, so the wrapped drawable fills the wrapper's
 * bounds exactly.
 */
package com.lanvedor.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * Another drawable shown as it is, in a wrapper of its own.
 */
public final class WrappedDrawable extends InsetDrawable {
    public WrappedDrawable(Drawable drawable) {
        super(drawable, 0);
    }
}
