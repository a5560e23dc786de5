/*
 * A static pass-through with no instances: the activity goes straight to
 * com.lanvedor.plus.Utils.paintChatsActionbarIcons.
 */
package com.lanvedor.util;

import android.app.Activity;

/**
 * The mod's hook on a screen's options menu: once the menu exists, its action icons take the
 * mod's header icon colour.
 */
public final class MenuUtils {
    private MenuUtils() {
    }

    public static void onMenuCreated(Activity activity) {
        com.lanvedor.plus.Utils.paintChatsActionbarIcons(activity);
    }
}
