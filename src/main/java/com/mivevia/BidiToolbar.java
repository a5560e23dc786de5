/*
 * A Toolbar that mirrors itself for right-to-left locales.
 */
package com.mivevia;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/** A toolbar laid out in the text direction of the locale. */
public class BidiToolbar extends Toolbar {
    public BidiToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LAYOUT_DIRECTION_LOCALE takes the direction from the current locale instead of
        // inheriting it from the parent.
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
    }
}
