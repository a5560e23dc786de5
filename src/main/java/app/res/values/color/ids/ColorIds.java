/*
 * Holds three colour ids: two for search text and its status bar, and a default status bar colour.
 */
package app.res.values.color.ids;

/** Colours (R.color). */
public final class ColorIds {
    public static final int searchText = com.mivevia.R.color.search_text;
    public static final int searchStatusBar = com.mivevia.R.color.search_status_bar;
    public static final int defaultStatusBar = com.mivevia.R.color.default_status_bar;
}
