/*
 * Holds the catalog placeholder's drawable id for callers to load.
 */
package app.res.gen.ui.drawable;

/** Drawables. */
public final class Drawables {
    public static final int catalogPlaceholder = com.mivevia.R.drawable.catalog_placeholder;
}
