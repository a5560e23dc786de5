/*
 * Exposes the app's list item title colour resource id as a constant.
 */
package resources.values.colors.theme.palette;

/** Colours (R.color). */
public final class ColorIds {
    public static final int listItemTitle = com.mivevia.R.color.list_item_title;
}
