/*
 * Inherits every static helper of the shared PluralIds and adds a colour conversion that returns
 * an opaque ARGB int.
 */
package app.base.core.util;

import android.support.v4.graphics.ColorUtils;

/**
 * The shared dialog and jid helpers (app.common.ui.util.PluralIds) under the name some callers
 * use, and a colour conversion.
 */
public final class AppUtils extends app.common.ui.util.PluralIds {
    private AppUtils() {
    }

    /**
     * hsl holds hue [0, 360), saturation and lightness [0, 1].
     */
    public static int hslToColor(float[] hsl) {
        // For example, {0, 1, 0.5} gives pure red, 0xFFFF0000.
        return ColorUtils.HSLToColor(hsl);
    }
}
