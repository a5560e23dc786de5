/*
 * Holds five colour ids, for busy, selected, disabled and accent text and for disabled icons,
 * which callers resolve with getColor.
 */
package app.shared.ui.helpers.res;

/** Colours (R.color). */
public final class ColorIds {
    public static final int busyText = com.mivevia.R.color.busy_text;
    public static final int selectedText = com.mivevia.R.color.selected_text;
    public static final int disabledText = com.mivevia.R.color.disabled_text;
    public static final int accentText = com.mivevia.R.color.accent_text;
    public static final int disabledIcon = com.mivevia.R.color.disabled_icon;
}
