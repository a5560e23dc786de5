/*
 * Holds two colour ids: a selected list item's background and a header background.
 */
package app.shared.common.util.res;

/** Colours (R.color). */
public final class Colors {
    public static final int selectedItemBackground = com.mivevia.R.color.selected_item_background;
    public static final int headerBackground = com.mivevia.R.color.header_background;
}
