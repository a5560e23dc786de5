/*
 * Holds the toolbar title colour id, which callers resolve at runtime.
 */
package app.res.values.generated.color;

/** Colours (R.color). */
public final class ColorIds {
    public static final int toolbarTitle = com.mivevia.R.color.toolbar_title;
}
