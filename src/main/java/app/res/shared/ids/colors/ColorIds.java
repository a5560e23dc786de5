/*
 * Holds the action text colour id, which callers resolve at runtime.
 */
package app.res.shared.ids.colors;

/** Colours (R.color). */
public final class ColorIds {
    public static final int actionTextColor = com.mivevia.R.color.action_text_color;
}
