/*
 * Each one-letter method forwards to exactly one setter of the parent manager, a for the status
 * bar and b for the navigation bar, chosen by argument type; nothing is stored here.
 */
package com.lanvedor.plus;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * The SystemBarTint library's manager under the short method names that Utils.setNavColor calls:
 * a()/b() turn the status/navigation bar tint on, a(x)/b(x) set its colour or drawable.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {
    /**
     * Needs the Activity whose window carries the bars being tinted.
     */
    public SystemBarTintManager(Activity activity) {
        super(activity);
    }

    public void a() {
        setStatusBarTintEnabled(true);
    }

    public void b() {
        setNavigationBarTintEnabled(true);
    }

    /**
     * An ARGB colour int.
     */
    public void a(int color) {
        setStatusBarTintColor(color);
    }

    public void b(int color) {
        setNavigationBarTintColor(color);
    }

    public void a(Drawable drawable) {
        setStatusBarTintDrawable(drawable);
    }

    public void b(Drawable drawable) {
        setNavigationBarTintDrawable(drawable);
    }
}
