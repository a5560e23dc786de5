/*
 * Holds the status bar colour id, which callers resolve at runtime.
 */
package appres.values.ids.shared.res;

/** Colours (R.color). */
public final class ColorIds {
    public static final int statusBarColor = com.mivevia.R.color.status_bar_color;
}
