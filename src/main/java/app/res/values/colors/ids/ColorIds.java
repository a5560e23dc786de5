/*
 * Holds the notice text colour id, which callers resolve at runtime.
 */
package app.res.values.colors.ids;

/** Colours (R.color). */
public final class ColorIds {
    public static final int noticeText = com.mivevia.R.color.notice_text;
}
