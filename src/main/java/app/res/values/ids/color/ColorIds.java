/*
 * Holds two colour ids: the gallery header background and the overlay drawn on selected items.
 */
package app.res.values.ids.color;

/** Colours (R.color). */
public final class ColorIds {
    public static final int galleryHeaderBackground = com.mivevia.R.color.gallery_header_background;
    public static final int selectionOverlay = com.mivevia.R.color.selection_overlay;
}
