/*
 * An inset of 0 on every side makes the wrapped drawable fill the full bounds.
 */
package com.mivevia;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * The search bar's close icon: the given drawable, drawn as it is.
 */
final class SearchIconDrawable extends InsetDrawable {
    SearchIconDrawable(Drawable drawable) {
        super(drawable, 0);
    }
}
