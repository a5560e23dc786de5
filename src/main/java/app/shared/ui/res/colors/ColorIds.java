/*
 * Holds the restore progress colour id for callers.
 */
package app.shared.ui.res.colors;

/** Colours (R.color). */
public final class ColorIds {
    public static final int restoreProgress = com.mivevia.R.color.restore_progress;
}
