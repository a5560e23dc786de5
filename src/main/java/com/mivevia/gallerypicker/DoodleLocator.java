/*
 * Forwards the shape chosen in the shape picker straight to the fragment's doodle view, so the
 * picked shape is added as given; the fragment's doodleView must already exist when a selection
 * arrives.
 */
package com.mivevia.gallerypicker;

import com.mivevia.doodle.shape.DoodleShape;
import com.mivevia.doodle.shapepicker.ShapePicker;

/**
 * Takes the location tag picked in the preview's doodle shape panel. No place picker is in the
 * build to name the place (the fragment's request 2), so the tag goes on the doodle with the
 * shape's own default text.
 */
final class DoodleLocator implements ShapePicker.ShapeSelectionListener {
    private final MediaPreviewFragment fragment;

    DoodleLocator(MediaPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShapeSelected(DoodleShape shape) {
        fragment.doodleView.addShape(shape);
    }
}
