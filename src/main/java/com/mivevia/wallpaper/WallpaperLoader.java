/*
 * Holds one eagerly built instance behind a private constructor, so getInstance always returns the
 * same object.
 */
package com.mivevia.wallpaper;

/**
 * The chat wallpaper loader that screens take from BaseActivity. Only its instance is used so far.
 */
public final class WallpaperLoader {
    private static final WallpaperLoader instance = new WallpaperLoader();

    public static WallpaperLoader getInstance() {
        return instance;
    }

    private WallpaperLoader() {
    }
}
