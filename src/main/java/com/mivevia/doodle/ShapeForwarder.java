/*
 * Routes each shape chosen in the shape picker. Location shapes go back to the listener supplied
 * by the caller. Every other shape is added by the controller, which centers it on the doodle
 * view, records it for undo, selects it and closes the panel.
 */
package com.mivevia.doodle;

import com.mivevia.doodle.shapepicker.ShapePicker;
import com.mivevia.doodle.shape.DoodleShape;
import com.mivevia.doodle.shape.LocationShape;

final class ShapeForwarder implements ShapePicker.ShapeSelectionListener {
    private final DoodleController controller;
    private final ShapePicker.ShapeSelectionListener delegate;

    ShapeForwarder(DoodleController controller, ShapePicker.ShapeSelectionListener delegate) {
        this.controller = controller;
        this.delegate = delegate;
    }

    @Override
    public final void onShapeSelected(DoodleShape shape) {
        DoodleController controller = this.controller;
        ShapePicker.ShapeSelectionListener listener = this.delegate;
        if (shape instanceof LocationShape) {
            listener.onShapeSelected(shape);
        } else {
            controller.addShape(shape);
        }
    }
}
