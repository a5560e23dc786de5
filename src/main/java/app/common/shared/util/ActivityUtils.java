/*
 * Hides a screen's hint holder and records the choice in a static flag.
 */
package app.common.shared.util;

import android.app.Activity;

import com.gb.atnfas.GB;
import com.mivevia.R;

/**
 * Helpers for screens.
 */
public final class ActivityUtils {
    /** Hides the screen's hint bar for as long as the screen lives (see GB.hideSelectionHint). */
    public static void closeHint(Activity activity) {
        // The flag is static, so it stays set for every screen until other code clears it.
        GB.hideSelectionHint = true;
        // The layout must contain hint_holder, or findViewById returns null and this throws.
        activity.findViewById(R.id.hint_holder).setVisibility(android.view.View.GONE);
    }
}
