/*
 * Holds the default avatar colour id, which callers resolve at runtime.
 */
package app.support.common.util.res;

/** Colours (R.color). */
public final class ColorIds {
    public static final int defaultAvatarColor = com.mivevia.R.color.default_avatar_color;
}
