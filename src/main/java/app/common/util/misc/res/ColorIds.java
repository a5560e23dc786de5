/*
 * Holds the reveal background's colour id, which callers resolve at runtime.
 */
package app.common.util.misc.res;

/** Colours (R.color). */
public final class ColorIds {
    public static final int revealBackground = com.mivevia.R.color.reveal_background;
}
